package app.module

import app.route.Table
import app.route2.DelegatingBuilder
import app.route.ModuleEvent
import app.route2.ServiceLookup

abstract class ModuleWrapper(internal val holder: ModuleHolder) : DelegatingBuilder() {
    /**
     * Must be assigned before table is first read. After that, table stays cached by lazy.
     */
    internal lateinit var services: ServiceLookup

    open val table: Table by lazy {
        // reading services fails fast while it is not attached yet
        services
        DefaultTable
    }


    open fun onAttach(event: ModuleEvent) {}

}
