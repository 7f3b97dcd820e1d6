/*
 * Converts dp to pixels with the system display density and lets an activity draw under a
 * translucent status bar. immersiveStatusBar sets the window flags, then marks the content root's
 * first child to fit system windows and pulls it up by the status bar height.
 */
package com.bilibili.bilipay.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout
import kotlin.math.roundToInt

/**
 * Density comes from Resources.getSystem(); e.g. 10 dp at density 2.75 is 27.5, rounded to 28 px.
 */
fun Float.dpToPx(): Int = (resource.displayMetrics.density * this).roundToInt()

fun Double.dpToPx(): Int = (resource.displayMetrics.density * this).roundToInt()

fun Int.dpToPx(): Int = (resource.displayMetrics.density * this).roundToInt()

private val resource: Resources
    get() = Resources.getSystem()

private fun getStatusBarHeight(context: Context): Int {
    var statusBarHeight = 0
    val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
    // With no status_bar_height dimen the height stays 0 and no shift happens.
    if (resourceId > 0) {
        statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
    }
    return statusBarHeight
}

/** 沉浸式状态栏 */
fun immersiveStatusBar(activity: Activity) {
    immersiveStatusBar(activity.window)
}


private fun immersiveStatusBar(window: Window) {
    window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
    // 需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
    val systemUiVisibility: Int = window.decorView.systemUiVisibility
    window.decorView.systemUiVisibility = (systemUiVisibility
            or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)

    val statusBarHeight = getStatusBarHeight(window.context)
    val mContextView: ViewGroup = window.decorView.findViewById<View>(android.R.id.content) as ViewGroup
    val mChildView: View? = mContextView.getChildAt(0)
    // Without a content child nothing is changed; the cast requires the child's params to be
    // FrameLayout.LayoutParams.
    if (null != mChildView) {
        val lp = mChildView.layoutParams as FrameLayout.LayoutParams
        mChildView.fitsSystemWindows = true
        lp.topMargin = -statusBarHeight
        mChildView.layoutParams = lp
    }
}
