/*
 * Shared base for the cashier screen states: it keeps the channel list, tracks the selected
 * channel and forwards user actions to BaseCashierActivity. showCashierView refills channels from
 * CashierInfo, selects the default channel, sets isCheck on each channel, then passes the index to
 * the adapter and registers itself as the item click listener. An item click maps its position
 * back into channels and goes through onChannelSelected, which stores the choice before telling
 * the activity.
 */
package com.bilibili.bilipay.base

import json.JsArgs

import android.view.View
import android.widget.ProgressBar

import androidx.annotation.CallSuper

import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.callback.IOrientationState
import com.bilibili.bilipay.entity.CashierInfo
import com.bilibili.bilipay.ui.BaseCashierActivity

abstract class BaseOrientationState(private val baseActivity: BaseCashierActivity) : IOrientationState, OnItemClickListener {

    var mChannelInfo: ChannelInfo? = null
    var mCashierInfo: CashierInfo? = null
    var mBtnLoadingPort: ProgressBar? = null
    var payOrderParam: JsArgs? = null

    /**
     * Built once, on first access, by the subclass's createAdapter.
     */
    val mAdapter: AbstractChannelAdapter by lazy {
        createAdapter()
    }
    var channels: ArrayList<ChannelInfo> = ArrayList()

    abstract fun createAdapter(): AbstractChannelAdapter

    fun onBackPressed() {
        baseActivity.trackQuit()
    }

    @CallSuper
    open fun onChannelSelected(channelInfo: ChannelInfo) {
        mChannelInfo = channelInfo
        baseActivity.onChannelSelected(channelInfo)
    }

    override fun onItemClick(view: View, position: Int) {
        // The position indexes channels, so the adapter must show the channels in this same order.
        val channelInfo = channels[position]
        onChannelSelected(channelInfo)
    }

    open fun onPayClick(clickable: Boolean, amount: Int) {
        baseActivity.onPayClick(clickable, amount)
    }

    fun paymentOnCashier() {
        baseActivity.paymentOnCashier()
    }

    fun queryPayChannelInfo() {
        baseActivity.queryPayChannelInfo()
    }

    override fun setOrderParams(payOrderParam: JsArgs) {
        this.payOrderParam = payOrderParam
    }

    override fun showCashierView(cashierInfo: CashierInfo) {
        channels.clear()
        mCashierInfo = cashierInfo
        if (cashierInfo.channels != null) {
            channels.addAll(cashierInfo.channels)
        }
        val defaultSelectIndex = cashierInfo.defaultIndex
        // Example: defaultIndex 2 with three channels selects the third and checks only it; with
        // null channels nothing is selected, but the index still reaches the adapter.
        if (defaultSelectIndex < cashierInfo.channels?.size ?: 0) {
            val channelInfo = channels[defaultSelectIndex]
            onChannelSelected(channelInfo)
            for (i in 0 until cashierInfo.channels.size) {
                val channel: ChannelInfo = cashierInfo.channels.get(i)
                channel.isCheck = i == defaultSelectIndex
            }
        }
        mAdapter.selectedIndex = defaultSelectIndex
        mAdapter.onItemClickListener = this
    }

    fun showQuickPayNotifyDialog(showMsg: String) {
        baseActivity.showQuickPayNotifyDialog(showMsg)
    }
}
