/*
 * Presents a ServiceRegistry and a PriorityTable as one RouteRegistry. Route loads go to the
 * priority table, while lookup, registration and the beginServices check go to the service
 * registry. The merge tasks combine such pairs table by table.
 */
package app.services

import app.route.ServiceProvider
import app.route2.RouteRegistry
import app.route2.RoutesBean
import app.route2.ServiceLookup

class CombinedRegistry(
    val serviceTable: ServiceRegistry,
    val routeTable: PriorityTable
) : RouteRegistry {

    override val lookup: ServiceLookup
        get() = serviceTable.lookup
    override fun load(route: RoutesBean) {
        routeTable.load(route)
    }

    /**
     * Services may be registered only while the service table is not sealed.
     */
    override fun beginServices() {
        serviceTable.ensureNotInitialized()
    }

    override fun <T : Any> register(clazz: Class<T>, name: String, provider: ServiceProvider<out T>) {
        serviceTable.register(clazz, name, provider)
    }
}
