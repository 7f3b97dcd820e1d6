/*
 * Rejects a maxLine below one with IllegalArgumentException; one itself passes.
 */
@file:JvmName("MaxLineLinearLayoutManagerKt")

package com.bilibili.bilipay.ui.widget

fun checkMaxCount(maxLine: Int) {
    if (maxLine < 1) {
        throw IllegalArgumentException("maxLine = $maxLine must > 1")
    }
}
