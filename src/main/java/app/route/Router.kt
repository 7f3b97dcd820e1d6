package app.route

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment

interface Router : Dispatcher {
    /**
     * Every parameter may be null.
     */
    fun dispatch(context: Context?, fragment: Fragment?, request: RouteRequest?, intents: Array<Intent?>?): RouteResponse

    /**
     * Builds the intent for the given request.
     *
     * @param context
     * @param request
     * @param routeChain
     * @param dependsOn
     * @return
     */
    fun buildIntent(
        context: Context?, request: RouteRequest?,
        routeChain: RouteContext?, dependsOn: Intent?
    ): Intent
}
