/*
 * One node of a call's interceptor chain. Each node holds its position in the interceptor list
 * plus the request, context, fragment, mode and callback it was proceeded with. Config, service
 * lookup and the call itself come from the RouteContext shared by all nodes of that call.
 */
package route.impl

import android.content.Context
import androidx.fragment.app.Fragment
import app.route.RouteRequest
import app.route.Interceptor
import app.route.RouteResponse
import app.route.RouteMode
import app.route.RouterEnvironment
import app.route2.ServiceLookup
import app.route.Call
import app.route.RouteInfo

internal open class InterceptorChain(
    private val interceptors: List<Interceptor>,
    private val index: Int,
    override val request: RouteRequest,
    val routeContext: RouteContext,
    override val mode: RouteMode,
    override val context: Context,
    override val fragment: Fragment?,
    override val callback: RouteInfo?
) : Interceptor.Chain {
    override fun getServiceLookup(): ServiceLookup = routeContext.central.serviceLocator

    override fun getConfig(): RouterEnvironment {
        return routeContext.config
    }

    override val call: Call
        get() = routeContext.call

    val routeCentral: RouteResolver
        get() = routeContext.central.routeCentral

    /**
     * Proceeds with the new request and this node's own context.
     */
    override fun proceed(request: RouteRequest): RouteResponse {
        return proceed(request, context)
    }

    override fun proceed(
        request: RouteRequest,
        context: Context,
        fragment: Fragment?,
        mode: RouteMode,
        callback: RouteInfo?,
        call: Call,
    ): RouteResponse {
        // Proceeding past the last interceptor is an assertion failure, so the last interceptor
        // must answer without proceeding. With three interceptors, node 0 runs interceptor 0 with
        // node 1, node 1 runs interceptor 1 with node 2, node 2 runs interceptor 2 with node 3,
        // and proceeding from node 3 throws.
        if (index >= interceptors.size) throw AssertionError()
        val next = InterceptorChain(interceptors, index + 1, request, routeContext, mode, context, fragment, callback)
        val interceptor = interceptors[index]
        return interceptor.intercept(next)
    }

    open fun withMode(mode: RouteMode): Interceptor.Chain {
        // The copy keeps the same position, so proceeding from it runs the same next interceptor
        // under the new mode.
        return InterceptorChain(interceptors, index, request, routeContext, mode, context, fragment, callback)
    }
}
