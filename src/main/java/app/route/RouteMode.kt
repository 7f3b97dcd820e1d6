package app.route

import android.content.Intent

/**
 * How a call is answered: OPEN starts the target, INTENT answers the intent, ROUTE the matched route.
 */
enum class RouteMode(val targetType: Class<*>) {
    OPEN(Any::class.java),
    INTENT(Intent::class.java),
    ROUTE(RouteInfo::class.java)
}
