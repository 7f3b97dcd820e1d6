/*
 * Shorthand extensions that hide a view entirely or make it visible.
 */
package com.bilibili.bilipay.ui.widget

import android.view.View

fun View.gone() {
    this.visibility = View.GONE
}

fun View.visible() {
    this.visibility = View.VISIBLE
}
