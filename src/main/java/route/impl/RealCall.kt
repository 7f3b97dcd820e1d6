/*
 * Runs one route request exactly once through a freshly built interceptor list. Start, failure and
 * end are reported to a tracker obtained from the router. The list goes to an InterceptorChain at
 * index 0, so its interceptors run in list order, with PreMatchInterceptor and IntentInterceptor
 * always last.
 */
package route.impl

import android.content.Context
import androidx.fragment.app.Fragment
import app.module.ModuleCentral
import app.route.RouteRequest
import app.route.Interceptor
import app.route.RouteResponse
import app.route.RouteMode
import app.route.Call
import router.interceptor.FollowUpInterceptor
import router.interceptor.IntentInterceptor
import router.interceptor.MultiIntentInterceptor
import router.interceptor.PreMatchInterceptor
import router.interceptor.ResultTypeCheckInterceptor

internal class RealCall(
    private val request: RouteRequest,
    private val mode: RouteMode,
    private val skipRouteInterceptors: Boolean,
    private val central: ModuleCentral,
    private val matchedRoutes: MatchedRoutes? = null,
    private val context: Context?,
    private val fragment: Fragment?
) : Call {
    private val callTracker = central.router.handler(this)
    private var executed = false
    override val tracker get() = callTracker

    override fun execute(): RouteResponse {
        synchronized(this) {
            // A second execute throws IllegalStateException. The flag is set under the lock, so
            // two threads cannot both pass the check.
            check(!executed) { "Executed!" }
            executed = true
        }
        callTracker.earlyStart()

        val config = central.router
        // The launch context falls back from the fragment's activity, to the given context, to the
        // application.
        val ctx = fragment?.activity ?: context ?: config.application
        // Without skipping, the order is: ResultTypeCheckInterceptor (left out for OPEN mode), the
        // fallbacks, MultiIntentInterceptor, FollowUpInterceptor, the configured interceptors,
        // PreMatchInterceptor, IntentInterceptor. Skipping drops the fallbacks and the configured
        // interceptors.
        val interceptors = if (!skipRouteInterceptors) {
            ArrayList<Interceptor>(config.interceptors.size + config.fallbacks.size + 4).also {
                if (mode != RouteMode.OPEN) it.add(ResultTypeCheckInterceptor)
                it.addAll(config.fallbacks)
                it.add(MultiIntentInterceptor)
                it.add(FollowUpInterceptor(matchedRoutes))
                it.addAll(config.interceptors)
            }
        } else {
            ArrayList<Interceptor>(4).also {
                if (mode != RouteMode.OPEN) it.add(ResultTypeCheckInterceptor)
                it.add(MultiIntentInterceptor)
                it.add(FollowUpInterceptor(matchedRoutes))
            }
        }.apply {
            add(PreMatchInterceptor)
            add(IntentInterceptor)
        }
        val response = try {
            val callContext = RouteContext(config, this, central)
            InterceptorChain(interceptors, 0, request, callContext, mode, ctx, fragment, null).proceed(request)
        } catch (e: Exception) {
            // The failure is recorded and the same exception rethrown; callEnd is reached only on
            // success.
            callTracker.callFailed()
            throw e
        }
        callTracker.callEnd(response)
        return response
    }
}
