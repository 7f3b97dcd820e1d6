/*
 * Takes a snapshot by rebuilding mData as a new list that holds copy applied to each itemsCursor
 * element.
 */
package com.bilibili.bilipay.ui.diff

import android.util.Log

class KotlinDataDiffHelper<T>(
    val copy: (T) -> T
) : BaseDiffHelper<T>() {
    override fun cloneData() {
        try {
            val currentTimeMillis = System.currentTimeMillis()
            //创建快照
            mData = mutableListOf()
            itemsCursor?.forEach { mData?.add(copy(it)) }
            Log.i("ChannelDiffHelper","time coast:${System.currentTimeMillis() - currentTimeMillis}")
        }catch (e: Exception){
            // Failures are printed and swallowed, so mData may hold only part of the snapshot.
            e.printStackTrace()
        }
    }


}
