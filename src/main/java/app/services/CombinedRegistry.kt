package app.services

import app.route.ServiceFactory
import app.route2.RouteRegistry
import app.route2.RoutesBean
import app.route2.ServiceLookup

/**
 * Routes go to the table and services to the registry, merged together as a pair.
 */
class CombinedRegistry(
    val services: ServiceRegistry,
    val table: PriorityTable
) : RouteRegistry {

    override val lookup: ServiceLookup
        get() = services.lookup
    override fun load(route: RoutesBean) {
        table.load(route)
    }

    override fun <T : Any> register(clazz: Class<T>, name: String, factory: ServiceFactory<T>) {
        services.registerService(clazz, name, factory)
    }
}
