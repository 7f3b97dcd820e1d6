package app.module

import app.router.Router
import route.env.RouteEnvironment
import route.impl.RouteResolver
import services.ServiceLocator

interface ModuleCentral {

    /**
     * Returns null when no module matches. ModuleDispatcher then drops that dependency silently.
     */
    fun findModule(dependency: Dependency): ModuleRecord?

    fun getTable(): ServiceLocator?

    val registry: RouteResolver?

    fun getModule(className: String): Router?

    fun dispatchModule(forced: Boolean, module: ModuleRecord)

    val logger: RouteEnvironment?

}
