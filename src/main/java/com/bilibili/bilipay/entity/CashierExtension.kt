/*
 * Builds a cashier's payment channel list by amount. subChannelLis collects the supported display
 * channels, plus the folded ones when expanded, and updates instalment terms for positive amounts.
 * It then makes sure at least one channel is checked. channelList passes -1, which compare treats
 * as matching any supported channel.
 */
package com.bilibili.bilipay.entity

import com.bilibili.bilipay.PayChannelManager
import com.bilibili.bilipay.base.entity.ChannelInfo
import java.math.BigDecimal

/**
 * <pre>
 * desc   :  收银台通道列表扩展方法
 * </pre>
 */

// 筛选 展开通道收集 渠道列表
fun CashierInfo.channelList() {
    // A fresh list is assigned first, so the addAll that follows always has a non-null list to
    // fill.
    channels = arrayListOf()
    channels?.addAll(subChannelLis(BigDecimal.valueOf(-1), true))
}

fun ChannelInfo.compare(payAmount: BigDecimal): Boolean {
    if (!PayChannelManager().isSupportChannel(payChannel)) {
        return false
    }
    if (payAmount == BigDecimal.valueOf(-1)) {
        return true
    }
    return if (minPayAmount >= BigDecimal.valueOf(0) && maxPayAmount >= BigDecimal.valueOf(0)) {
        // Bounds are exclusive: with min 1 and max 100, an amount of 1 or 100 is rejected and 50
        // is accepted; a negative bound rejects every amount.
        payAmount > minPayAmount && payAmount < maxPayAmount
    } else {
        false
    }
}

fun ChannelInfo.defaultCheck(payAmount: BigDecimal): Boolean {
    return if (payAmount == BigDecimal.valueOf(-1)) {
        false
    } else {
        if (minCheckAmount >= BigDecimal.valueOf(0) && maxCheckAmount >= BigDecimal.valueOf(0)) {
            payAmount > minCheckAmount && payAmount < maxCheckAmount
        } else {
            false
        }
    }
}

fun CashierInfo.subChannelLis(
    payAmount: BigDecimal,
    expand: Boolean = false
): ArrayList<ChannelInfo> {
    val subChannels = arrayListOf<ChannelInfo>()
    displayChannels?.filter { it.compare(payAmount) }?.let { subChannels.addAll(it) }
    if (expand) {
        foldChannels?.filter { it.compare(payAmount) }?.let { subChannels.addAll(it) }
    }

    //计算分期选项
    var hasCheckedSub = false
    subChannels.forEach {
        if (payAmount > 0.toBigDecimal()) {
            it.updateTerm(payAmount)
        }
        if (it.isCheck) {
            hasCheckedSub = true
        }
    }
    // 没有已勾选的通道时，按默认勾选区间勾选，都不满足则勾选第一个
    if (!hasCheckedSub && subChannels.isNotEmpty()) {
        var hasDefault = false
        // Every channel whose check range holds the amount is checked, so several can end up
        // checked together.
        subChannels.filter { it.defaultCheck(payAmount) }.forEach {
            hasDefault = true
            it.isCheck = true
        }
        if (!hasDefault) {
            subChannels[0].isCheck = true
        }
    }
    return subChannels
}
