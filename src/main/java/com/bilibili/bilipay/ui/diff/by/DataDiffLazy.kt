/*
 * A Lazy that builds one KotlinDataDiffHelper from copy on the first read of value and returns
 * that same instance afterwards; isInitialized reports whether it exists yet.
 */
package com.bilibili.bilipay.ui.diff.by

import com.bilibili.bilipay.ui.diff.KotlinDataDiffHelper

class DataDiffLazy<D> (
    private val copy: (D) -> D
): Lazy<KotlinDataDiffHelper<D>> {
    private var cached: KotlinDataDiffHelper<D>? = null
    override fun isInitialized(): Boolean = cached != null

    override val value: KotlinDataDiffHelper<D>
        get() {
            if (cached == null) {
                cached = KotlinDataDiffHelper(copy)
            }
            return requireNotNull(cached)
        }
}
