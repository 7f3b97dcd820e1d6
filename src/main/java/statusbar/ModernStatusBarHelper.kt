/*
 * Sends Window requests straight to StatusBarFlags.
 */
package statusbar

import android.app.Activity
import android.view.Window
import java.lang.reflect.InvocationTargetException

internal class ModernStatusBarHelper : BaseStatusBarHelper() {
    override fun setStatusBarMode(window: Window, lightMode: Boolean) {
        StatusBarFlags.setStatusBarDarkMode(window, lightMode)
    }

    override fun setStatusBarMode(activity: Activity, lightMode: Boolean) {
        // Prefers Activity.setStatusBarDarkIcon when reflection found it; otherwise super passes
        // activity.window back to this class's Window override.
        if (StatusBarFlags.darkIconMethod != null) {
            try {
                StatusBarFlags.darkIconMethod?.invoke(activity, lightMode)
            } catch (e: IllegalAccessException) {
                // Failures are only printed, and the status bar stays unchanged.
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            super.setStatusBarMode(activity, lightMode)
        }
    }
}
