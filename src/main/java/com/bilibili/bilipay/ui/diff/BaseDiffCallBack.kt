/*
 * Gives DiffUtil a comparison of two lists, where a null list counts as size zero. Items match by
 * uniqueId when both implement IDifference, and by equals otherwise. Contents are compared only
 * for IEqualsAdapter items.
 */
package com.bilibili.bilipay.ui.diff

import android.text.TextUtils
import androidx.recyclerview.widget.DiffUtil
import com.bilibili.bilipay.base.IDifference
import com.bilibili.bilipay.base.IEqualsAdapter

class BaseDiffCallBack(
    private val oldData: MutableList<*>?,
    private val newData: MutableList<*>?
) : DiffUtil.Callback() {
    override fun getOldListSize(): Int {
        return oldData.let { it?.size ?: 0 }
    }

    override fun getNewListSize(): Int {
        return newData.let { it?.size ?: 0 }
    }

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldE = oldData?.get(oldItemPosition)
        val newE = newData?.get(newItemPosition)
        // A null element on either side never counts as the same item.
        if (oldE != null && newE != null) {
            return if (oldE is IDifference && newE is IDifference) {
                TextUtils.equals(oldE.uniqueId, newE.uniqueId)
            } else oldE == newE
        }
        return false
    }

    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
        val oldE = oldData?.get(oldItemPosition)
        val newE = newData?.get(newItemPosition)
        // Items that are not IEqualsAdapter are always treated as unchanged, so a matched item is
        // never rebound.
        return if (oldE is IEqualsAdapter && newE is IEqualsAdapter) {
            return oldE == newE
        } else true
    }
}
