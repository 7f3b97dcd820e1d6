package app.route

import android.content.Context
import android.content.Intent

/**
 * Makes the intent that opens a matched route, or null when it can't.
 */
interface Launcher {
    fun createIntent(context: Context, request: RouteRequest, info: RouteInfo): Intent?
}
