/*
 * Declares a versioned hook that fills a caller's map, keyed by class, with adapter factory
 * classes.
 */
package app.codec

import com.bilibili.bson.common.PojoAdapterFactory

interface BsonAdapterRegistry {

    val version: Int

    fun registerAdapters(result: MutableMap<Class<*>, Class<out PojoAdapterFactory>>)
}
