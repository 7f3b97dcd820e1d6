/*
 * Hands both the window and the activity forms to StatusBarColorUtils, so the activity form can
 * use its own reflective method.
 */
package com.bilibili.bilipay.base.utils

import android.app.Activity
import android.view.Window

internal class MeizuStatusBarMode : DefaultStatusBarMode() {
    override fun setStatusBarMode(window: Window, dark: Boolean) {
        StatusBarColorUtils.setStatusBarDarkIcon(window, dark)
    }

    override fun setStatusBarMode(activity: Activity, dark: Boolean) {
        StatusBarColorUtils.setStatusBarDarkIcon(activity, dark)
    }
}
