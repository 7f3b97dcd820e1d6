/*
 * Combines a cached Oppo ROM check with an API level below 23, and defines the tint bit used
 * there.
 */
@file:JvmName("OppoStatusBarModeKt")

package com.bilibili.bilipay.base.utils

import android.os.Build
import app.util2.RomDetector

private val isOppoRom by lazy { RomDetector.isOppo() }
internal const val SYSTEM_UI_FLAG_OP_STATUS_BAR_TINT = 0x00000010

internal val isOppoL2M: Boolean
    get() = isOppoRom && Build.VERSION.SDK_INT < Build.VERSION_CODES.M
