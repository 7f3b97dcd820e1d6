/*
 * Picks one status bar mode implementation on first use and routes each set call to it. It also
 * reads the stored theme id. The theme id is cached in the shared preferences. When the id is
 * absent there, it is migrated from the PreferenceHelper instance, which may hold an int or a
 * numeric string, with 2 as the fallback.
 */
package com.bilibili.bilipay.base.utils

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.view.Window
import common.PreferenceHelper

internal class StatusBarModeUtil {

    companion object {
        private const val DEFAULT_THEME_ID = 2
        private const val NIGHT_THEME_ID = 1
        private const val THEME_ID_WHITE = 8
        private const val PREFERENCE_KEY = "theme_entries_current_key"

        @JvmStatic
        fun isStatusBarModeAvailable(): Boolean {
            // True when at least one mode other than the default could apply.
            return isMiui6to8 || isAndroidMAndLater || isOppoL2M || isMeizu
        }

        @JvmStatic
        fun set(window: Window, dark: Boolean) {
            real.setStatusBarMode(window, dark)
        }

        @JvmStatic
        fun set(activity: Activity, dark: Boolean) {
            real.setStatusBarMode(activity, dark)
        }

        @JvmStatic
        fun getCurrentThemeId(context: Context): Int =
            PreferenceHelper.getSharedPreferences(context).let { sp ->
                if (sp.contains(PREFERENCE_KEY)) {
                    sp.getInt(PREFERENCE_KEY, DEFAULT_THEME_ID)
                } else {
                    // When the key is missing, it is read from the helper's preferences, which may
                    // store it as an int or as a string.
                    val pref = PreferenceHelper.getInstance(context)
                    val themeId = try {
                        pref.preferences.getInt(PREFERENCE_KEY, DEFAULT_THEME_ID)
                    } catch (e: ClassCastException) {
                        try {
                            val stringValue = pref.preferences.getString(PREFERENCE_KEY, null)
                            // Example: "1" gives 1, empty or null gives 2, and "abc" throws
                            // NumberFormatException and gives 2.
                            if (!TextUtils.isEmpty(stringValue)) Integer.valueOf(stringValue) else DEFAULT_THEME_ID
                        } catch (ee: ClassCastException) { // NOSONAR
                            DEFAULT_THEME_ID
                        } catch (ee: NumberFormatException) {
                            DEFAULT_THEME_ID
                        }
                    }
                    // Written back as an int so that the next call takes the contains branch.
                    sp.edit().putInt(PREFERENCE_KEY, themeId).apply()
                    themeId
                }
            }

        @JvmStatic
        fun isNightTheme(context: Context): Boolean {
            return getCurrentThemeId(context) == NIGHT_THEME_ID
        }

        @JvmStatic
        fun isWhiteTheme(context: Context): Boolean {
            return getCurrentThemeId(context) == THEME_ID_WHITE
        }

        /**
         * Order matters because the first matching check wins, so MIUI 6 to 8 takes precedence
         * over Meizu, and Meizu over the generic API 23 mode.
         */
        private val real: IStatusBarMode by lazy {
            when {
                isMiui6to8 -> MIUIStatusBarMode()
                isMeizu -> MeizuStatusBarMode()
                isAndroidMAndLater -> AndroidMStatusBarMode()
                isOppoL2M -> OppoStatusBarMode()
                else -> DefaultStatusBarMode()
            }
        }
    }
}
