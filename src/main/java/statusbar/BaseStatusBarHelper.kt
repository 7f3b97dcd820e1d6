/*
 * Does nothing on its own: the Activity overload forwards to the Window overload, which is empty,
 * so subclasses only need to override the Window one.
 */
package statusbar

import android.app.Activity
import android.view.Window

internal open class BaseStatusBarHelper : StatusBarHelper {

    override fun setStatusBarMode(activity: Activity, lightMode: Boolean) {
        this.setStatusBarMode(activity.window, lightMode)
    }

    override fun setStatusBarMode(window: Window, lightMode: Boolean) {}

}
