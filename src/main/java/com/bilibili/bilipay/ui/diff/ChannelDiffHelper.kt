/*
 * Replaces mData with a new list of deep clones of each itemsCursor item and logs the elapsed
 * milliseconds. On an exception the stack trace is printed and mData keeps only the items cloned
 * so far.
 */
package com.bilibili.bilipay.ui.diff

import android.util.Log
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.base.entity.deepClone

class ChannelDiffHelper : BaseDiffHelper<ChannelInfo>() {
    override fun cloneData() {
        try {
            val timeStamp = System.currentTimeMillis()
            mData = ArrayList()
            itemsCursor?.forEach {
                mData?.add(it.deepClone())
            }
            Log.i("ChannelDiffHelper","time coast:"+(System.currentTimeMillis() - timeStamp))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
