package app.module

import app.route.Table
import app.route2.DelegatingModuleEvent
import app.route2.RouteRegistry
import app.route2.ServiceLookup

abstract class ModuleWrapper(internal val holder: ModuleHolder) : DelegatingModuleEvent() {
    /**
     * Must be assigned before table is first read. After that, table stays cached by lazy.
     */
    internal lateinit var services: ServiceLookup

    open val table: Table by lazy {
        // reading services fails fast while it is not attached yet
        services
        DefaultTable
    }


    /**
     * Binds this wrapper to its module and to the services it may look up.
     */
    fun attach(module: ModuleRecord, services: ServiceLookup) {
        base = module
        this.services = services
    }

    /**
     * Registers the module's routes and services.
     */
    open fun onAttach(registry: RouteRegistry) {}

    /**
     * Called when the module reaches CREATED.
     */
    open fun onCreate() {}

    /**
     * Called when the module reaches POST_CREATED.
     */
    open fun onPostCreate() {}

}
