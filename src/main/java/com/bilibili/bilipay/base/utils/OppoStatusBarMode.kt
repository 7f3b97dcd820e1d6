/*
 * Below API 23 on Oppo ROMs, toggles a custom system UI visibility bit for the status bar tint.
 * Otherwise it does nothing.
 */
package com.bilibili.bilipay.base.utils

import android.view.Window
import android.view.WindowManager

internal class OppoStatusBarMode : DefaultStatusBarMode() {
    override fun setStatusBarMode(window: Window, dark: Boolean) {
        if (!isOppoL2M) return
        window.run {
            clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            val visibility = decorView.systemUiVisibility
            // Only that bit changes, because the others are kept by OR with the bit or AND with
            // its inverse.
            decorView.systemUiVisibility =
                    if (dark) visibility or SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT else visibility and SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT.inv()

        }
    }
}
