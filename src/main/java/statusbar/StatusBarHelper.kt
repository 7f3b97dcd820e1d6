/*
 * Offers two entry points for one mode switch, with lightMode choosing between the light and dark
 * status bar.
 */
package statusbar

import android.app.Activity
import android.view.Window

/**
 * 顶部状态栏(statusBar)辅助工具，包括以下功能：
 *
 * 1. 设置浅色statusBar
 * 2. 设置深色statusBar
 */
interface StatusBarHelper {

    fun setStatusBarMode(activity: Activity, lightMode: Boolean)

    fun setStatusBarMode(window: Window, lightMode: Boolean)

}
