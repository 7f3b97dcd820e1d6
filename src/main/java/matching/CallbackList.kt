package matching

import app.matcher.Matcher
import app.route.StringStore
import app.route2.RoutesBean
import app.routing.RouteFilter

/**
 * Keeps the routes whose attributes the matcher accepts.
 */
class CallbackList(val matcher: Matcher) : RouteFilter<RoutesBean> {
    override fun filter(requested: StringStore, list: List<RoutesBean>): List<RoutesBean> =
        list.filter { matcher.matches(requested, it.attributes) }
}
