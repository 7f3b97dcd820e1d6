/*
 * Lets modules find each other by dependency or by name, reach routing and services, and push a
 * module through lifecycle stages.
 */
package app.module

import app.router.Router
import route.impl.RouteResolver
import services.ServiceLocator

interface ModuleCentral {

    fun findModule(dependency: Dependency): ModuleRecord?

    val serviceLocator: ServiceLocator

    val router: Router

    fun getModule(name: String): ModuleRecord?

    fun dispatchModule(forced: Boolean, module: ModuleRecord)

    val routeCentral: RouteResolver

}
