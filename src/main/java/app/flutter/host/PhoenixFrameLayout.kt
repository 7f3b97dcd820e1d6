/*
 * Remembers the last window insets this layout received and replays them onto any FlutterView
 * added later.
 */
package app.flutter.host

import android.content.Context
import android.graphics.Rect
import android.view.View
import android.view.WindowInsets
import android.widget.FrameLayout
import io.flutter.embedding.android.FlutterView

class PhoenixFrameLayout(c: Context) : FrameLayout(c) {

    /**
     * Holds a Rect from the legacy fitSystemWindows path or a WindowInsets from the newer path;
     * onViewAdded branches on which one is stored.
     */
    private var windowInsets: Any? = null

    public override fun fitSystemWindows(insets: Rect): Boolean {
        windowInsets = Rect(insets)
        return super.fitSystemWindows(insets)
    }

    override fun onApplyWindowInsets(insets: WindowInsets): WindowInsets {
        return super.onApplyWindowInsets(insets).apply {
            windowInsets = this
        }
    }

    override fun onViewAdded(child: View) {
        val insets = windowInsets
        if (insets != null) {
            if (child is FlutterView) {
                if (insets is Rect) {
                    // fitSystemWindows(Rect) is protected on View, so it is called on the child
                    // through reflection.
                    View::class.java.getDeclaredMethod("fitSystemWindows", Rect::class.java).apply {
                        isAccessible = true
                    }.invoke(child, insets)
                } else {
                    child.onApplyWindowInsets(insets as WindowInsets)
                }
            }
        }
    }

}
