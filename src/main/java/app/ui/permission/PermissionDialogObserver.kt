package app.ui.permission

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import app.log2.Logger2
import app.executor.MainThreadExecutor

/**
 * Lifecycle callback that owns the floating tip view for one request.
 */
internal class PermissionDialogObserver(
    val context: Context,
    val dialogView: FloatTipView,
    val wm: WindowManager,
) :
    Function1<Lifecycle.Event, Unit> {
    // The tip is only added on the first ON_START.
    private var isShown = false

    override fun invoke(event: Lifecycle.Event) {
        when (event) {
            Lifecycle.Event.ON_START -> {
                if (!isShown) {
                    isShown = true

                    tryToShow(context, wm, dialogView)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // A parent exists only once the view is attached. Removing a view the window
                // manager never added throws.
                if (dialogView.parent != null) {
                    Logger2.debug("PermissionRequestUtils", "wm.removeViewImmediate")
                    wm.removeViewImmediate(dialogView)
                }
            }
            else -> {
            }
        }
    }
}

/**
 * Walks the ContextWrapper chain until it reaches an Activity, if there is one.
 */
private fun tryToShow(context: Context, wm: WindowManager, dialogView: FloatTipView) {
    var activity: Activity? = null
    var ctx: Context? = context
    if (ctx != null) {
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                activity = ctx
                break
            }
            ctx = (ctx as ContextWrapper).baseContext
        }
    }
    if (activity != null) {
        // If the activity has no content view, the tip is not shown at all.
        val root = activity.window.decorView.findViewById<View>(android.R.id.content) ?: return
        // Adding the view is queued on the content view rather than done at once.
        root.post { addTip(activity, wm, dialogView) }
        return
    }
    // No activity behind the context: hand the view to thread 0 instead.
    MainThreadExecutor.post(0) { addTip(null, wm, dialogView) }
}

private fun addTip(activity: Activity?, wm: WindowManager, tipView: FloatTipView) {
    // A finishing or destroyed activity gets no tip view.
    if (activity != null && (activity.isFinishing || activity.isDestroyed)) {
        return
    }
    try {
        val params = WindowManager.LayoutParams()
        params.type = 1003
        params.flags = 40
        params.width = -1
        params.height = -2
        params.gravity = 8388659
        params.format = 1
        params.windowAnimations = 16973826
        // addView errors are only logged, and the view stays detached.
        wm.addView(tipView, params)
    } catch (e: Exception) {
        Logger2.d("PermissionRequestUtils", "PermissionRequestUtils addView error:: " + e.message)
    }
}
