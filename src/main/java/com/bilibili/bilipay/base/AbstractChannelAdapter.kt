/*
 * Base RecyclerView adapter over ChannelInfo items; BaseOrientationState sets its selectedIndex
 * and onItemClickListener after filling the channels.
 */
package com.bilibili.bilipay.base

import androidx.recyclerview.widget.RecyclerView

import com.bilibili.bilipay.base.entity.ChannelInfo

abstract class AbstractChannelAdapter(val mList: ArrayList<ChannelInfo>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var onItemClickListener: OnItemClickListener? = null
    open var selectedIndex = 0
    abstract var listItemViewClickable: Boolean
    abstract val choosedTerm: Int


}
