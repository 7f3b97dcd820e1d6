/*
 * Defines the contract for helpers that hold list data, optionally clone it, and notify changes.
 */
package com.bilibili.bilipay.ui.diff

interface AbstractDiffHelper<T> {
    fun cloneData()
    fun <T> getEntity(pos: Int): T?
    fun getItemSize(): Int
    fun setData(data: MutableList<T>?, cloneData: Boolean = false)
    fun notifyItemChanged()
    fun notifyItemChanged(callback: (() -> Unit)?)
}
