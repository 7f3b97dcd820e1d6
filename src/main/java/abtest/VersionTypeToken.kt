/*
 * Gson type token mapping JSON to Map<String, Long>, used for vers.json.
 */
package abtest

import com.google.gson.reflect.TypeToken

class VersionTypeToken : TypeToken<Map<String, Long>>()
