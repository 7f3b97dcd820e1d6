/*
 * Holds string share parameters and a mode that defaults to 1. It can also flatten a JSON object
 * into an insertion-ordered string map, which is empty for null.
 */
package json2

import org.json.JSONObject

class ShareParams {
    var params: Map<String, String> = mapOf()
    var extraParams: Map<String, String>? = null
    var mode: Int = 1

    fun jsonToMap(jsonObject: JSONObject?): Map<String, String> {
        val map = LinkedHashMap<String, String>()
        jsonObject?.keys()?.forEach { key ->
            map.put(key, jsonObject.optString(key))
        }
        return map
    }
}
