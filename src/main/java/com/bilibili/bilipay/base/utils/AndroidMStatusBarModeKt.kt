/*
 * Reports whether the device runs API 23 (Android M) or later.
 */
@file:JvmName("AndroidMStatusBarModeKt")

package com.bilibili.bilipay.base.utils

import android.os.Build

internal val isAndroidMAndLater: Boolean
    get() = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
