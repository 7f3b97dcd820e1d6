/*
 * Reports the night theme for the global application, or false when there is no application.
 */
package com.bilibili.bilipay.base.utils

import app.context.AppContext

internal object Night {

    @JvmStatic
    fun isNightTheme(): Boolean {
        val application = AppContext.getApplication() ?: return false
        return StatusBarModeUtil.isNightTheme(application)
    }
}
