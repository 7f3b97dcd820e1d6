/*
 * Holds the routes matched for a request as a lazily resolved chain whose head carries a stub
 * response. On first use it collects from that chain the RouteInfos that resolved successfully.
 */
package route.impl

import android.net.Uri
import app.module.ModuleCentral
import app.route.RouteRequest
import app.route.Ordinaler
import app.route.RouteInfo
import app.route.RouteResponse

internal class RealMatchedRoutes(
    override val request: RouteRequest,
    rts: List<Ordinaler>,
    private val central: ModuleCentral
) : MatchedRoutes {
    companion object {
        private val stubResponse = RouteResponse(
            RouteResponse.ResponseCode.OK,
            RouteRequest(Uri.parse("stub://stub")),
            "Stub!"
        )
    }

    /**
     * With two routes the chain is the stub head, the result of routes[0], the result of
     * routes[1], then null. Each route is resolved only when next() first reaches it.
     */
    override val routeChain: RouteChainNode = IndexedRouteChain(rts, 0, central.routeCentral, request, stubResponse)
    private val routeInfosLazy = lazy {
        val l = ArrayList<RouteInfo>()
        var node = routeChain.next()
        while (node != null) {
            // Only OK results are kept, and their payload must be a RouteInfo or the cast throws.
            if (node.value.isOk) {
                l.add(node.value.payload as RouteInfo)
            }
            node = node.next()
        }
        l
    }
    val routeInfos: List<RouteInfo> by routeInfosLazy
    private val parentRequestLazy = lazy {
        val prev = request.ensureParsed().prev
        if (prev == null) null else central.routeCentral.matchRoutes(prev)
    }

    override fun toString() = "RealMatchedRoutes(request=$request, info=$routeInfos)"
}
