/*
 * Sets dark status bar icons by reflectively calling a window method with a platform flag, and
 * does nothing unless isMiui6to8 holds.
 */
package com.bilibili.bilipay.base.utils

import android.view.Window
import app.log2.Logger2

internal class MIUIStatusBarMode : DefaultStatusBarMode() {
    override fun setStatusBarMode(window: Window, dark: Boolean) {
        if (!isMiui6to8) return
        try {
            val clazz = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val field = clazz.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE")
            val darkModeFlag = field.getInt(clazz)
            val extraFlagField = window.javaClass.getMethod("setExtraFlags", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            // The flag is passed as both value and mask, so only that bit changes: dark sets it,
            // and light clears it to 0.
            extraFlagField.invoke(window, if (dark) darkModeFlag else 0, darkModeFlag)
        } catch (e: Exception) {
            Logger2.error("Fail to setStatusBar Mode For MIUI: $e")
        }
    }
}
