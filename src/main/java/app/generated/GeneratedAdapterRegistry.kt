package app.generated

import app.codec.BsonAdapterRegistry
import com.bilibili.bson.common.PojoAdapterFactory

/**
 * The adapter registry that the bson annotation processor generates for the classes annotated
 * with BsonEntity, each mapped to its PojoClassDescriptor. No class in the tree carries the
 * annotation, so it registers none.
 */
class GeneratedAdapterRegistry : BsonAdapterRegistry {
    override val version: Int
        get() = 0

    override fun registerAdapters(result: MutableMap<Class<*>, Class<out PojoAdapterFactory>>) {
    }
}
