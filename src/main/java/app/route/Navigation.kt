/*
 * Entry points for routing that wrap a RouteRequest in a RealCall bound to Router.defaultCentral.
 */
package app.route

import android.content.Context
import androidx.fragment.app.Fragment
import app.router.Router
import route.impl.RealCall

fun transition(
    request: RouteRequest,
    context: Context,
    fragment: Fragment?,
    mode: RouteMode = RouteMode.OPEN,
    skipRouteInterceptors: Boolean = false
): Call {
    return RealCall(request, mode, skipRouteInterceptors, Router.defaultCentral, context = context, fragment = fragment)
}

fun navigate(request: RouteRequest, context: Context): RouteResponse {
    // Runs the call synchronously in OPEN mode, with no fragment and route interceptors enabled.
    return transition(request, context, null).execute()
}
