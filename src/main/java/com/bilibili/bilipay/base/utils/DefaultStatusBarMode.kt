package com.bilibili.bilipay.base.utils

import android.app.Activity
import android.view.Window

/**
 * It is not an exception/failed/no-action for all.
 * So we have a default/noop fallback implementation.
 */
internal open class DefaultStatusBarMode : IStatusBarMode {
    /**
     * Does nothing here; the activity overload forwards to this one, so a subclass can override
     * just this.
     */
    override fun setStatusBarMode(window: Window, dark: Boolean) {}
    override fun setStatusBarMode(activity: Activity, dark: Boolean) {
        setStatusBarMode(activity.window, dark)
    }
}
