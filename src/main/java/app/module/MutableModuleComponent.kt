package app.module

import app.route.MutableStringStore

/**
 * Attributes under edit; [toImmutable] freezes them.
 */
interface MutableModuleComponent : MutableStringStore {
    fun toImmutable(lockStatus: Boolean): ModuleComponent
}
