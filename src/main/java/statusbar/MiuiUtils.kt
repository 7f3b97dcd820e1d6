/*
 * Reads MIUI's version property once and strips every v or V before parsing it.
 */
package statusbar

import app.util2.SystemPropertyUtils
import java.util.regex.Pattern

internal object MiuiUtils {
    private val miuiVersion: Int by lazy(MiuiVersionLoader::invoke)

    fun isMiui6To8() = miuiVersion in 6..8

    private object MiuiVersionLoader : () -> Int {
        override fun invoke(): Int {
            val version = SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name", null)
            if (version != null) {
                val pattern = Pattern.compile("[vV]")
                val numString = pattern.matcher(version).replaceAll("")
                // "V8" gives 8; "V10" gives 10, which is outside 6..8; a missing or non-integer
                // value such as "V7.5" gives 0.
                return numString.toIntOrNull() ?: 0
            }
            return 0
        }
    }
}
