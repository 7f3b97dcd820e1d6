package app.route

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

/**
 * The launcher registered as a service per route type (named by the type's ordinal). A route that
 * yields no intent is answered by [createResponse] in OPEN mode.
 */
abstract class ResponseLauncher : Launcher {
    override fun createIntent(context: Context, request: RouteRequest, info: RouteInfo): Intent? = null

    abstract fun createResponse(context: Context, fragment: Fragment?, request: RouteRequest, info: RouteInfo): RouteResponse
}
