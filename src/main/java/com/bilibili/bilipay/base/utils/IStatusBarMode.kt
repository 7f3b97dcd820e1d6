/*
 * Contract for switching status bar icons dark or light, by window or by activity.
 */
package com.bilibili.bilipay.base.utils

import android.app.Activity
import android.view.Window

internal interface IStatusBarMode {
    fun setStatusBarMode(window: Window, dark: Boolean)
    fun setStatusBarMode(activity: Activity, dark: Boolean)
}
