package app.route

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

interface Router : Launcher {
    /**
     * Starts the intents made for the request.
     */
    fun dispatch(context: Context, fragment: Fragment?, request: RouteRequest, intents: Array<Intent>): RouteResponse

    /**
     * Builds the intent for the given request.
     *
     * @param context
     * @param request
     * @param info
     * @param intent
     * @return
     */
    fun buildIntent(
        context: Context, request: RouteRequest,
        info: RouteInfo, intent: Intent?
    ): Intent?
}
