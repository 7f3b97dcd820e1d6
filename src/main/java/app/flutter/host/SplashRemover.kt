/*
 * Runnable that tears down the splash recorded in a SplashState. It detaches the view from its
 * container, logs the engine of the FlutterView found there, and clears the state's references.
 */
package app.flutter.host

import android.util.Log

class SplashRemover(val state: SplashState) : Runnable {
    override fun run() {
        val container = state.container
        if (container != null) {
            container.removeView(state.splashView)
            Log.d(
                "PhoenixFlutterActivity",
                "splash done: " + SplashViewFinder.findFlutterView(container)?.attachedFlutterEngine
            )
            state.splashView = null
            state.container = null
        }
        // Cleared even when no container was recorded.
        state.controller = null
    }
}
