/*
 * Checks whether the system UI version property falls in 6..8.
 */
@file:JvmName("MIUIStatusBarModeKt")

package com.bilibili.bilipay.base.utils

import app.util2.SystemPropertyUtils
import java.util.regex.Pattern

/**
 * Read once: "V8" becomes 8, while a missing or non-numeric value becomes 0.
 */
private val miuiVer by lazy {
        SystemPropertyUtils.getSystemProperty("ro.miui.ui.version.name", null)
                ?.let { Pattern.compile("[vV]").matcher(it).replaceAll("").toIntOrNull() } ?: 0
    }

internal val isMiui6to8: Boolean
    get() = miuiVer in 6..8
