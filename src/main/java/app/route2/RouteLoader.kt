/*
 * Single-method contract for consuming a RoutesBean through load.
 */
package app.route2

interface RouteLoader {

    fun load(routesBean: RoutesBean)
}
