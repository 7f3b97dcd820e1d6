package ui.request

import android.content.Context
import androidx.fragment.app.Fragment
import app.route.RouteExtras
import app.route.RouteFactory
import app.route.RouteRequest
import app.route.RouteResponse
import app.router.action.ActionRouteDefinition
import app.router.extra.ActionExtras
import java.util.Objects

class RequestFactory : RouteFactory() {
    override fun createResponse(
        context: Context,
        fragment: Fragment?,
        request: RouteRequest,
        extras: RouteExtras?
    ): RouteResponse? {
        // extras must be a non-null ActionExtras. A null value or any other type makes this cast
        // throw.
        val action = (extras as ActionExtras).getDefinition() as ActionRouteDefinition?
        Objects.requireNonNull(action)
        throw NullPointerException()
    }
}
