/*
 * Shows a permission tip and removes it when the lifecycle ends. On the first ON_START, the
 * observer calls tryToShow. tryToShow walks the context chain to find an Activity and posts the
 * show work on that activity's content view. If no Activity is found, it posts to the main
 * executor instead. On ON_DESTROY, the observer takes the view out of the window manager if it is
 * attached.
 */
package app.ui.permission

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Lifecycle
import app.download2.JsBridgeTask
import app.log2.Logger2
import app.executor.MainThreadExecutor
import com.bilibili.bilipay.web.hybrid.DispatchRunnable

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
                // isShown stops later ON_START events, such as returning from the background, from
                // posting the show work a second time.
                if (!isShown) {
                    isShown = true

                    tryToShow(context, wm, dialogView)
                }
            }
            Lifecycle.Event.ON_DESTROY -> {
                // The parent is null when the view was never attached, for example when ON_DESTROY
                // arrives before the posted show work has run.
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

private fun tryToShow(context: Context, wm: WindowManager, dialogView: FloatTipView) {
    var activity: Activity? = null
    var ctx: Context? = context
    if (ctx != null) {
        // Unwraps wrappers one layer at a time through baseContext until an Activity turns up or a
        // non-wrapper context ends the search.
        while (ctx is ContextWrapper) {
            if (ctx is Activity) {
                activity = ctx
                break
            }
            ctx = (ctx as ContextWrapper).baseContext
        }
    }
    if (activity != null) {
        val root = activity.window.decorView.findViewById<View>(android.R.id.content) ?: return
        root.post(JsBridgeTask(activity, wm, dialogView))
        return
    }
    // No activity behind the context: hand the view to thread 0 instead.
    MainThreadExecutor.post(0, DispatchRunnable(wm, dialogView))
}

