/*
 * Turns dark status bar icons on or off on API 23 and later by setting or clearing the
 * light-status-bar bit in the decor view's system UI visibility. Other bits are kept, and below
 * API 23 nothing happens.
 */
package com.bilibili.bilipay.base.utils

import android.view.View
import android.view.Window
import android.view.WindowManager

internal class AndroidMStatusBarMode : DefaultStatusBarMode() {
    override fun setStatusBarMode(window: Window, dark: Boolean) {
        if (!isAndroidMAndLater) return
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val visibility = decorView.systemUiVisibility
            decorView.systemUiVisibility =
                    if (dark) visibility or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else visibility and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()

        }
    }
}
