/*
 * Routes fastjson's JSON types, and any type gson would only bind by reflection, to the shared
 * fastjson bridge through a gson tree adapter; other types stay with gson.
 */
package ixvero.fastjsonbridge

import com.alibaba.fastjson.JSON
import com.google.gson.Gson
import com.google.gson.JsonDeserializer
import com.google.gson.JsonSerializer
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory
import com.google.gson.internal.bind.TreeTypeAdapter
import com.google.gson.reflect.TypeToken

class FastJsonAdapterFactory : TypeAdapterFactory {

    /**
     * A single instance is shared by every type this factory handles, and it keeps no state.
     */
    private val adapter = FastJsonAdapter()

    @Suppress("UNCHECKED_CAST")
    override fun <T : Any?> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val rawType = type.rawType
        // Checked first, so JSON subclasses never reach gson's own delegate lookup.
        if (JSON::class.java.isAssignableFrom(rawType)) {
            return TreeTypeAdapter(adapter as JsonSerializer<T>, adapter as JsonDeserializer<T>, gson, type, this)
        }

        // types that gson would only handle by reflection are handed to fastjson
        val delegateAdapter = gson.getDelegateAdapter(this, type)
        // Returning null lets gson's later factories supply their usual adapter.
        return if(delegateAdapter is ReflectiveTypeAdapterFactory.Adapter<*, *>) {
            TreeTypeAdapter(adapter as JsonSerializer<T>, adapter as JsonDeserializer<T>, gson, type, this)
        } else null
    }
}
