/*
 * Delegate factories: dataDiff forwards to createDataDiff, which returns a DataDiffLazy so a
 * KotlinDataDiffHelper can be declared with by.
 */
package com.bilibili.bilipay.ui.diff.by

import androidx.annotation.MainThread

import com.bilibili.bilipay.ui.diff.KotlinDataDiffHelper

@MainThread
fun <D> dataDiff(copy: (D) -> D) : Lazy<KotlinDataDiffHelper<D>> = createDataDiff(copy)
@MainThread
fun <D> createDataDiff(copy: (D) -> D) : Lazy<KotlinDataDiffHelper<D>> = DataDiffLazy(copy)
