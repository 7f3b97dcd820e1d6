/*
 * Gson type token that keeps the Map<String, String> generic type, so channel JSON parses into a
 * string map.
 */
package app.runtime

import com.google.gson.reflect.TypeToken

class ChannelMapType : TypeToken<Map<String, String>>()
