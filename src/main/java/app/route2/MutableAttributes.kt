/*
 * Copy-on-write attribute store that references a given map and copies it into its own mutable map
 * only when attributesMap is first read, which put and lookup both do. toImmutable wraps the
 * current state, returning the shared EMPTY when there are no entries.
 */
package app.route2

import app.route.MutableStringStore
import app.module.ModuleComponent
import app.module.MutableModuleComponent

class MutableAttributes(private var refMap: Map<String, String> = emptyMap()) : AttributeContainer(), MutableModuleComponent, MutableStringStore {
    private var mutableMap: MutableMap<String, String>? = null

    // The referenced map is copied on first access and then released
    override val attributesMap: MutableMap<String, String> get() = mutableMap ?: run {
        val base = refMap
        refMap = emptyMap()
        mutableMapOf<String, String>().also { map ->
            mutableMap = map
            map.putAll(base)
        }
    }

    override fun toImmutable(lockStatus: Boolean): ModuleComponent {
        val current = mutableMap
        val result = when {
            // With lockStatus true the working map is snapshotted, so later puts do not reach the
            // result; with false it is shared.
            current != null && lockStatus -> current.toMap()
            current != null -> current
            else -> refMap
        }
        return if (result.isEmpty()) ImmutableAttributes.EMPTY else ImmutableAttributes(result)
    }

    override fun put(key: String, value: String): MutableStringStore {
        attributesMap[key] = value

        return this
    }
}
