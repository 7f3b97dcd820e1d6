package app.route2

import app.route.Interceptor
import app.module.ModuleComponent
import app.module.ModuleNode

abstract class DelegatingBuilder : ModuleNode {
    /**
     * Must be assigned before any member is read, or lateinit throws.
     */
    lateinit var base: ModuleNode

    override val routeList: List<Interceptor> get() = base.routeList

    override val attributes: ModuleComponent get() = base.attributes

    override fun load(): ModuleNode {
        base.load()
        return this
    }
}
