package app.route

import android.content.Context
import androidx.fragment.app.Fragment
import app.module.ModuleManager
import route.impl.RealCall

/**
 * One ModuleManager is shared by every call created through transition.
 */
private val defaultCentral = ModuleManager()

fun transition(
    request: RouteRequest,
    context: Context,
    fragment: Fragment?,
    mode: RouteMode = RouteMode.OPEN,
    skipRouteInterceptors: Boolean = false
): Call {
    return RealCall(request, mode, skipRouteInterceptors, defaultCentral, context = context, fragment = fragment)
}

/**
 * This opens the request with no fragment and the default mode, and returns the result of execute.
 */
fun navigate(request: RouteRequest, context: Context): RouteResponse {
    return transition(request, context, null).execute()
}
