package ui.request

import android.content.Context
import androidx.fragment.app.Fragment
import app.route.ResponseLauncher
import app.route.RouteInfo
import app.route.RouteRequest
import app.route.RouteResponse
import app.router.action.ActionRouteDefinition
import java.util.Objects

class RequestFactory : ResponseLauncher() {
    override fun createResponse(
        context: Context,
        fragment: Fragment?,
        request: RouteRequest,
        info: RouteInfo
    ): RouteResponse {
        // The route must come from an ActionRouteDefinition. Any other bean makes this cast
        // throw.
        val action = info.routesBean as ActionRouteDefinition?
        Objects.requireNonNull(action)
        throw NullPointerException()
    }
}
