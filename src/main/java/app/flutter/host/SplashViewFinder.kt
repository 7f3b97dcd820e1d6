/*
 * Finds a FlutterView by checking the given view and then only its direct children, returning the
 * first match or null. It also holds the window-background attribute array that SplashScreen
 * reads.
 */
package app.flutter.host

import android.view.View
import android.view.ViewGroup
import io.flutter.embedding.android.FlutterView

object SplashViewFinder {
    val windowBackgroundStyleable = intArrayOf(android.R.attr.windowBackground)

    fun findFlutterView(view: View?): FlutterView? {
        if (view is FlutterView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                if (child is FlutterView) {
                    return child
                }
            }
        }
        return null
    }
}
