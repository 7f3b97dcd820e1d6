package route.impl

import app.route.HasRequest

/**
 * The result of matching the [request] with the route table.
 */
interface MatchedRoutes : HasRequest {
    /**
     * A SEQUENTIAL view of [RouteChainNode].
     */
    val routeChain: RouteChainNode
}
