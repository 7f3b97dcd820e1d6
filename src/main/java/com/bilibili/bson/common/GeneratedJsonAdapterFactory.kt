/*
 * Lets Gson handle classes annotated with BsonEntity. For each such class it looks up the
 * PojoAdapterFactory class registered in a map, built once from service-loaded BsonAdapterRegistry
 * instances, then instantiates that factory and delegates adapter creation to it. Unannotated
 * types get null so Gson moves on to its other factories, while an annotated type with no
 * registered factory throws.
 */
package com.bilibili.bson.common

import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.google.gson.TypeAdapterFactory
import com.google.gson.reflect.TypeToken
import app.codec.BsonAdapterRegistry

class GeneratedJsonAdapterFactory : TypeAdapterFactory {

    override fun <T> create(gson: Gson, type: TypeToken<T>): TypeAdapter<T>? {
        val clazz = type.rawType
        val isBsonEntity: Boolean = clazz.getAnnotation(BsonEntity::class.java) != null
        if (isBsonEntity) {
            val descriptor = classDescriptors[clazz]
                    ?: throw IllegalArgumentException("No descriptor found for class ${clazz.name}")
            // A fresh factory is created reflectively on each call, so every registered factory
            // class needs an accessible no-argument constructor.
            val factory = descriptor.newInstance()
            return factory.createAdapter(gson, type) as TypeAdapter<T>
        }
        return null
    }

    companion object {

        @JvmField
        val classDescriptors: Map<Class<*>, Class<out PojoAdapterFactory>> = buildClassDescriptors()

        private fun buildClassDescriptors(): Map<Class<*>, Class<out PojoAdapterFactory>> {
            val registries = ArrayList<BsonAdapterRegistry>()
            val adapters = BsonServiceLoader.loadServices()
            while (adapters.hasNext()) {
                registries.add(adapters.next() as BsonAdapterRegistry)
            }
            // The summed version values only size the map; registerAdapters may add any number of
            // entries.
            val adapterCount = registries.sumBy {
                it.version
            }
            val map = HashMap<Class<*>, Class<out PojoAdapterFactory>>(
                hashMapCapacity(
                    adapterCount
                )
            )
            for (registry in registries) {
                registry.registerAdapters(map)
            }
            return map
        }

        /**
         * Sizes the map so it holds the expected entries without rehashing at the 0.75 load
         * factor: 2 gives 3, and 12 gives 12 / 0.75 + 1 = 17.
         */
        private fun hashMapCapacity(expectedSize: Int): Int {
            return when {
                expectedSize < 0 -> expectedSize
                expectedSize < 3 -> expectedSize + 1
                expectedSize < 1 shl 30 -> (expectedSize / 0.75F + 1.0F).toInt()
                else -> Int.MAX_VALUE
            }
        }
    }

}
