/*
 * Reacts to content changes: when the changed URI contains the external images URI, it notifies
 * the callback with an empty file name and path.
 */
package app.screenshot

import android.content.Context
import android.database.ContentObserver
import android.net.Uri
import android.os.Handler
import android.provider.MediaStore

class ScreenShotContentObserver(
    @JvmField val appContext: Context,
    handler: Handler?
) : ContentObserver(handler) {


    @JvmField
    var callback: ScreenshotCallback? = null

    override fun onChange(selfChange: Boolean, uri: Uri?) {
        super.onChange(selfChange, uri)
        // Matching is by substring, so a change to any item under the external images collection
        // triggers the callback.
        if (uri != null && uri.toString().contains(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString())){
            callback?.onScreenshotTaken("", "")
        }
    }

    fun interface ScreenshotCallback {
        fun onScreenshotTaken(fileName: String, path: String)
    }
}
