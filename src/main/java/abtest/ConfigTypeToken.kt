/*
 * Gson type token for deserializing a JSON object into Map<String, String>.
 */
package abtest

import com.google.gson.reflect.TypeToken

class ConfigTypeToken : TypeToken<Map<String, String>>()
