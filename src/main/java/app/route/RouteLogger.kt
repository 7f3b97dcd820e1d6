/*
 * Tracing hook that takes a lazy message supplier; LogcatLogger evaluates it at once and logs at
 * debug level.
 */
package app.route

import android.util.Log

interface RouteLogger {
    fun trace(message: () -> Any?)

    companion object {
        const val INIT_FLAG = 0
    }

    object LogcatLogger : RouteLogger {
        override fun trace(message: () -> Any?) {
            Log.d("BLRouter", message().toString())
        }
    }
}
