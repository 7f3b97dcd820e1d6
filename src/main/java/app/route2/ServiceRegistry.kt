/*
 * Registers service providers under a class and name and exposes a lookup.
 */
package app.route2

import app.route.ServiceProvider

interface ServiceRegistry {

    fun <T : Any> register(clazz: Class<T>, name: String, provider: ServiceProvider<out T>)

    val lookup: ServiceLookup
}
