package route.impl

import app.route.HttpRequest
import app.route.Ordinaler
import app.route.RouteResponse

/**
 * An interface used by [IndexedRouteChain] to resolve the routes.
 */
interface RouteResolver {
    /**
     * Resolve [request] with [route].
     */
    fun resolve(request: HttpRequest, route: Ordinaler): RouteResponse

    /**
     * Match [request] with routes, return match results.
     */
    fun matchRoutes(request: HttpRequest): MatchedRoutes
}
