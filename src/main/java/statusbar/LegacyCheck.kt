/*
 * Reports a legacy status bar only for a legacy ROM below API 23; the ROM check runs once, while
 * the API check runs on each call.
 */
package statusbar

import android.os.Build
import app.util2.RomDetector

internal object LegacyCheck {
    fun isLegacyStatusBar(): Boolean {
        return legacyFlag && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
    }

    private val legacyFlag: Boolean by lazy(LegacyCheckLoader::invoke)

    private object LegacyCheckLoader : () -> Boolean {
        override fun invoke(): Boolean {
            return RomDetector.isLegacyRom()
        }
    }
}
