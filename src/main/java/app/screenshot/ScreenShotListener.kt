/*
 * Handles a screenshot notice for one activity. It goes on only when activities have been created,
 * this activity is not in landscape, and it is the tracker's current activity. It then posts the
 * image path to the stream handler's listeners on the main thread.
 */
package app.screenshot

import android.app.Activity
import android.content.res.Configuration
import json.JsArgs
import app.bridge.NotifyListenersAction
import app.bridge.ScreenshotStreamHandler
import app.context.AppContext
import app.log2.Logger2
import app.util.StorageUtils

class ScreenShotListener(val holder: ScreenShotHolder, val activity: Activity) : ScreenShotContentObserver.ScreenshotCallback {

    override fun onScreenshotTaken(fileName: String, path: String) {
        Logger2.log("ScreenShotObserver#onScreenShotTaken  fileName: $fileName  path: $path")
        val config = AppContext.activityTracker
        if (config.createdCount <= 0) {
            return
        }
        if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) return
        val lastActivity = config.currentActivity?.get()
        // Compares by hashCode; a missing or cleared current activity yields null, which never
        // equals an Int, so the method returns.
        if (lastActivity?.hashCode() != activity.hashCode()) return
        Logger2.log("FlutterScreenshotEventChannel", "notify onCatchFile")
        if (ScreenshotStreamHandler.listeners.isNotEmpty()) {
            val jsArgs = JsArgs().also { it["imgPath"] = path }
            StorageUtils.postToMainThread(NotifyListenersAction(jsArgs))
        }
    }
}
