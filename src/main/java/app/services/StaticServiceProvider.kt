/*
 * Base provider holding a service class and its named factories. resolve here throws
 * UnsupportedOperationException, and NamedServiceProvider overrides it.
 */
package app.services

import app.route.ServiceProvider as ServiceFactory
import java.util.HashMap

open class StaticServiceProvider<T>(
    val serviceType: Class<T>,
    val factories: MutableMap<String, ServiceFactory<out T>> = HashMap()
) : ServiceProvider<T> {
    override fun resolve(name: String): T? {
        throw UnsupportedOperationException()
    }
}
