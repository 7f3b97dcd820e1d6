/*
 * Switches status bar icons dark or light through reflective hooks that are looked up once. The
 * activity form first tries a method found on Activity and falls back to the window form if that
 * method is absent. Below API 23, the window form flips a bit in a vendor field of the window
 * attributes. From API 23, it toggles the light-status-bar visibility bit and then makes the bar
 * color transparent. Failures are printed and swallowed, so callers get no error.
 */
package com.bilibili.bilipay.base.utils

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.Window
import android.view.WindowManager
import java.lang.reflect.InvocationTargetException

internal object StatusBarColorUtils {
    /**
     * Looked up once, and null when the class has no statusBarColor field, which turns
     * setStatusBarColor into a no-op.
     */
    private val mStatusBarColorFiled by lazy {
        try {
            WindowManager.LayoutParams::class.java.getField("statusBarColor")
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            null
        }
    }
    /**
     * Null when Activity declares no such public method, and then setStatusBarDarkIcon(activity)
     * uses the window path.
     */
    private val mSetStatusBarDarkIcon by lazy {
        try {
            Activity::class.java.getMethod("setStatusBarDarkIcon", Boolean::class.javaPrimitiveType)
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns true only when the bit actually changed, and a missing field or any other throwable
     * yields false.
     */
    private fun changeMeizuFlag(winParams: WindowManager.LayoutParams, on: Boolean): Boolean {
        try {
            val darkFlag =
                    winParams.javaClass.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON")
            darkFlag.isAccessible = true
            val bit = darkFlag.getInt(winParams)
            val value = winParams.javaClass.getDeclaredField("meizuFlags")
            value.isAccessible = true
            val origin = value.getInt(winParams)
            // Example: origin 0b0101 with bit 0b0010 gives 0b0111 when on, and turning it off from
            // 0b0111 gives 0b0101.
            val newValue = if (on) origin or bit else origin and bit.inv()
            if (origin != newValue) {
                value.setInt(winParams, newValue)
                return true
            }
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: IllegalArgumentException) {
            e.printStackTrace()
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        return false
    }

    private fun setStatusBarColor(window: Window, color: Int) {
        val params = window.attributes
        if (mStatusBarColorFiled != null) {
            try {
                val originColor = mStatusBarColorFiled?.getInt(params)
                // The attributes are reassigned to the window only when the stored color differs
                // from the requested one.
                if (originColor == null || originColor != color) {
                    mStatusBarColorFiled?.set(params, color)
                    window.attributes = params
                }
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
        }
    }


    /**
     * set status bar dark/light
     */
    fun setStatusBarDarkIcon(activity: Activity, dark: Boolean) {
        if (mSetStatusBarDarkIcon != null) {
            try {
                mSetStatusBarDarkIcon?.invoke(activity, dark)
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            } catch (e: InvocationTargetException) {
                e.printStackTrace()
            }
        } else {
            // The fallback goes through the window form, so both API branches below still apply.
            setStatusBarDarkIcon(activity.window, dark)
        }
    }

    /**
     * set status bar dark/light
     */
    fun setStatusBarDarkIcon(window: Window, dark: Boolean) {
        // Below API 23, only the vendor flag is changed, and the color is left alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val params = window.attributes
            changeMeizuFlag(params, dark)
        } else {
            val origin = window.decorView.systemUiVisibility
            val newVisibility = if (dark) {
                origin or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
            } else {
                origin and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
            if (newVisibility != origin) {
                window.decorView.systemUiVisibility = newVisibility
            }
            setStatusBarColor(window, Color.TRANSPARENT)
        }
    }

}
