/*
 * Applies light or dark status bar mode to a window. Below API 23 it toggles a vendor flag bit in
 * the window's layout params by reflection. From API 23 it toggles a bit in the decor view's
 * system UI flags and resets a status bar color read through a reflected field. The reflected
 * Method and Field are looked up once, lazily, and stay null when absent.
 */
package statusbar

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.Window
import android.view.WindowManager
import java.lang.reflect.Field
import java.lang.reflect.Method

internal object StatusBarFlags {

    fun setStatusBarDarkMode(window: Window, lightMode: Boolean) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val winParams = window.attributes
            try {
                // The flag's value is read from the params' own field rather than hard-coded; if
                // that field is absent, NoSuchFieldException is thrown and the window is left
                // alone.
                val statusBarDarkIcon = winParams.javaClass.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
                statusBarDarkIcon.isAccessible = true
                val meizuFlags = statusBarDarkIcon.getInt(winParams)
                val meizuFlagsField = winParams.javaClass.getDeclaredField("meizuFlags")
                meizuFlagsField.isAccessible = true
                val flags = meizuFlagsField.getInt(winParams)
                var newFlags = flags
                if (lightMode) {
                    newFlags = flags or meizuFlags
                } else {
                    newFlags = flags and meizuFlags.inv()
                }
                // Writes only on change: with flags 0 and flag bit B, lightMode true sets B; with
                // flags B and lightMode false, flags go back to 0.
                if (flags != newFlags) {
                    meizuFlagsField.setInt(winParams, newFlags)
                }
            } catch (ignored: NoSuchFieldException) {
                ignored.printStackTrace()
            } catch (ignored: IllegalAccessException) {
                ignored.printStackTrace()
            } catch (ignored: IllegalArgumentException) {
                ignored.printStackTrace()
            } catch (ignored: Throwable) {
                ignored.printStackTrace()
            }

        } else {
            val decorView = window.decorView
            var flags = decorView.systemUiVisibility
            // With flags 0x0010, lightMode true gives 0x2010 and false gives 0x0010;
            // systemUiVisibility is only reassigned when the value differs.
            val lightStatusBarFlag = 0x2000
            if (lightMode) {
                flags = flags or lightStatusBarFlag
            } else {
                flags = flags and lightStatusBarFlag.inv()
            }
            if (flags != decorView.systemUiVisibility) {
                decorView.systemUiVisibility = flags
            }
            val attrs = window.attributes
            if (statusBarColorField != null) {
                try {
                    val statusBarColor = statusBarColorField?.getInt(attrs)
                    // Zero (transparent) leaves nothing to reset; any other color is replaced by
                    // transparent, and the params are reassigned so the window applies them.
                    if (statusBarColor == 0) return
                    statusBarColorField?.set(attrs, Color.TRANSPARENT)
                    window.attributes = attrs
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Shared with ModernStatusBarHelper; null makes its Activity overload fall back to the window
     * flags.
     */
    val darkIconMethod: Method? by lazy(DarkIconMethodLoader::invoke)

    /**
     * 通过反射获取 Activity 的 setStatusBarDarkIcon 方法，不存在时为 null。
     */
    private object DarkIconMethodLoader : () -> Method? {
        override fun invoke(): Method? {
            return try {
                Activity::class.java.getMethod("setStatusBarDarkIcon", Boolean::class.java)
            } catch (e: NoSuchMethodException) {
                e.printStackTrace()
                null
            }
        }
    }


    /**
     * WindowManager.LayoutParams 的 statusBarColor 字段，不存在时为 null。
     */
    val statusBarColorField: Field? by lazy(StatusBarColorFieldLoader::invoke)

    private object StatusBarColorFieldLoader : () -> Field? {
        override fun invoke(): Field? {
            return try {
                WindowManager.LayoutParams::class.java.getField("statusBarColor")
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
                null
            }
        }
    }
}
