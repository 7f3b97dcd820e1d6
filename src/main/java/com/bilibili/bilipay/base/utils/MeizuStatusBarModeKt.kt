/*
 * Caches the ROM detector's Meizu check on first access.
 */
@file:JvmName("MeizuStatusBarModeKt")

package com.bilibili.bilipay.base.utils

import app.util2.RomDetector

private val isMeizuRom by lazy { RomDetector.isMeizu() }

internal val isMeizu: Boolean
    get() = isMeizuRom
