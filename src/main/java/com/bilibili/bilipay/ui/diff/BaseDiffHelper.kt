package com.bilibili.bilipay.ui.diff

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListUpdateCallback

/**
 * Keeps a copy of a live list (itemsCursor) as mData. notifyItemChanged compares the copy with the
 * live list, sends the changes to the callback, and copies the list again.
 */
abstract class BaseDiffHelper<T> : AbstractDiffHelper<T> {
    var itemsCursor: MutableList<T>? = null
    var mData: MutableList<T>? = null
    private var callBack: ListUpdateCallback? = null

    fun setCallBack(callBack: ListUpdateCallback) {
        this.callBack = callBack
    }

    override fun setData(data: MutableList<T>?, cloneData: Boolean) {
        itemsCursor = data
        if (cloneData) {
            cloneData()
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun <T> getEntity(pos: Int): T? = itemsCursor?.getOrNull(pos) as T?

    override fun getItemSize(): Int = itemsCursor?.size ?: 0

    override fun notifyItemChanged() {
        notifyItemChanged(null)
    }

    override fun notifyItemChanged(callback: (() -> Unit)?) {
        val result = DiffUtil.calculateDiff(BaseDiffCallBack(mData, itemsCursor))
        cloneData()
        callBack?.let { result.dispatchUpdatesTo(it) }
        callback?.invoke()
    }
}
