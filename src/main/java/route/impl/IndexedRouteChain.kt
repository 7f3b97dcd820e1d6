package route.impl

import app.route.RouteRequest
import app.route.Ordinaler
import app.route.RouteResponse

/**
 * A linked list node, with a [value] holding the route result,
 * and an internal link [next] to the next node.
 */
internal class IndexedRouteChain(
    private val routes: List<Ordinaler>,
    private val index: Int,
    private val routeCentral: RouteResolver,
    private val request: RouteRequest,
    override val value: RouteResponse,
) : RouteChainNode {
    /**
     * routes[index] is resolved only on the first next() call, and only once. A node at index ==
     * routes.size has no next.
     */
    private val nextLazy = lazy {
        if (index < routes.size) {
            IndexedRouteChain(routes, index + 1, routeCentral, request, routeCentral.resolve(request, routes[index]))
        } else null
    }
    override fun next(): RouteChainNode? {
        return nextLazy.value
    }
}
