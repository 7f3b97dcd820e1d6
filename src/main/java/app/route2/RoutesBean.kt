/*
 * Describes one route entry: its target class, launcher, interceptors, ordinaler and attributes,
 * plus an iterator over its route segment lists.
 */
package app.route2

import app.route.HasAttributes
import app.route.Launcher
import app.route.Ordinaler
import app.route.Interceptor

interface RoutesBean : RegistryProvider, HasAttributes {

    val ordinaler: Ordinaler

    val interceptors: Array<Class<out Interceptor>>

    val launcher: Class<out Launcher>

    val clazz: Class<*>

    val routeSegments: Iterator<List<String>>
}
