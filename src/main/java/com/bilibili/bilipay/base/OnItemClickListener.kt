/*
 * Callback for a list item click, giving the view and position.
 */
package com.bilibili.bilipay.base

import android.view.View

interface OnItemClickListener {
    fun onItemClick(view: View, position: Int)
}
