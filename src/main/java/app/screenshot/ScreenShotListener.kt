package app.screenshot

import android.app.Activity
import android.content.res.Configuration
import app.args.JsArgs
import app.bridge.NotifyListenersAction
import app.bridge.ScreenshotEventChannel
import app.context.ActivityTracker
import app.log.Logger
import app.util.ThreadUtils

class ScreenShotListener(val holder: ScreenShotHolder, val activity: Activity) : ScreenShotContentObserver.ScreenshotCallback {

    override fun onScreenshotTaken(fileName: String, path: String) {
        Logger.print("ScreenShotObserver#onScreenShotTaken  fileName: $fileName  path: $path")
        val config = ActivityTracker.instance
        // Skip when the tracker counts no activities.
        if (config.activityCount <= 0) {
            return
        }
        // Screenshots taken in landscape are ignored.
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) return
        val lastActivity = config.lastActivity?.get()
        // Only the listener bound to the tracker's last activity reports, so a single screenshot
        // isn't delivered once per listener.
        if (lastActivity?.hashCode() != activity.hashCode()) return
        Logger.log("FlutterScreenshotEventChannel", "notify onCatchFile")
        if (ScreenshotEventChannel.listeners.isNotEmpty()) {
            val jsArgs = JsArgs().also { it["imgPath"] = path }
            // Delivery is posted to the main thread because onChange runs on the observer's
            // handler thread.
            ThreadUtils.postToMainThread(NotifyListenersAction(jsArgs))
        }
    }
}
