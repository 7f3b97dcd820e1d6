package route.impl

import app.route.RouteRequest
import app.route.Ordinaler
import app.route.RouteResponse

/**
 * An interface used by [IndexedRouteChain] to resolve the routes.
 */
interface RouteResolver {
    /**
     * Resolve [request] with [route].
     */
    fun resolve(request: RouteRequest, route: Ordinaler): RouteResponse

    /**
     * Match [request] with routes, return match results.
     */
    fun matchRoutes(request: RouteRequest): MatchedRoutes
}
