package thirdapp

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import app.route.ResponseLauncher
import app.route.RouteInfo
import app.route.RouteRequest
import app.route.RouteResponse
import route.impl.ActivityLauncher

/**
 * Launcher registered for native routes (service "0"): an activity target gets the activity
 * intent; any other target is not supported.
 */
open class ThirdAppPrimaryService : ResponseLauncher() {
    private val activities = ActivityLauncher()

    override fun createIntent(context: Context, request: RouteRequest, info: RouteInfo): Intent? =
        activities.createIntent(context, request, info)

    override fun createResponse(context: Context, fragment: Fragment?, request: RouteRequest, info: RouteInfo): RouteResponse =
        RouteResponse(RouteResponse.ResponseCode.UNSUPPORTED, request, "${info.clazz} is no activity.")
}
