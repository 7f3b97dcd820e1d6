/*
 * Sets MIUI's status bar dark-mode extra flag through reflection, and only on MIUI 6 to 8.
 */
package statusbar

import android.view.Window
import app.log2.Logger2

/**
 * MIUI浅色模式(小米手机特色)
 */
internal class MiuiStatusBarHelper : BaseStatusBarHelper() {
    override fun setStatusBarMode(window: Window, lightMode: Boolean) {
        if (!MiuiUtils.isMiui6To8()) return
        try {
            val layoutParams = Class.forName("android.view.MiuiWindowManager\$LayoutParams")
            val darkModeFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams)
            val extraFlagField = window.javaClass.getMethod("setExtraFlags",
                    Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
            // darkModeFlag is passed as the mask; the value is the flag when lightMode is true and
            // 0 otherwise, so only that bit is affected.
            extraFlagField.invoke(window, if (lightMode) darkModeFlag else 0, darkModeFlag)
        } catch (e: Exception) {
            // A missing class, field or method is only logged, and the window stays as it was.
            Logger2.error("Fail to setStatusBar Mode For MIUI: $e")
        }
    }
}
