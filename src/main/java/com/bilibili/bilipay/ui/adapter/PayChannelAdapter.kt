/*
 * Lists payment channels in a RecyclerView and keeps one channel selected. The list passed in goes
 * to ChannelDiffHelper at construction. The helper supplies the item count and reports changes
 * back to this adapter through AdapterListUpdateCallback. setData and row taps both change that
 * list, then ask the helper to publish the change, and PayChannelViewHolder renders each entry.
 */
package com.bilibili.bilipay.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.ui.R
import com.bilibili.bilipay.ui.diff.ChannelDiffHelper
import androidx.recyclerview.widget.AdapterListUpdateCallback

internal class PayChannelAdapter(private val mList: MutableList<ChannelInfo> = ArrayList()) :
    RecyclerView.Adapter<PayChannelViewHolder>() {
    private val diffHelper = ChannelDiffHelper()
    init {
        diffHelper.setData(mList, true)
        diffHelper.setCallBack(AdapterListUpdateCallback(this))
    }

    override fun getItemCount() = diffHelper.getItemSize()

    /**
     * Refills the existing list in place, so the object given to diffHelper.setData in init stays
     * the one that holds the data.
     */
    fun setData(list : List<ChannelInfo>) {
        mList.clear()
        mList.addAll(list)
        diffHelper.notifyItemChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayChannelViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.bili_pay_item_pay_view_port, parent, false)
        return PayChannelViewHolder(view)
    }

    override fun onBindViewHolder(holder: PayChannelViewHolder, i: Int) {
        val channelInfo = mList[i]
        holder.bindViewHolder(mList[i])
        holder.itemView.setOnClickListener {
            // The identity check marks exactly the tapped entry, even if another entry is equal to
            // it, and clears the check on every other one.
            for (channelInfo1 in mList) {
                channelInfo1.isCheck = channelInfo1 === channelInfo
            }
            diffHelper.notifyItemChanged()
        }
    }
}
