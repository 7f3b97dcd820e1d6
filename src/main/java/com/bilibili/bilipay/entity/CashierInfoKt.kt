/*
 * Replaces the cashier's channels with a new ArrayList holding only the matching channels; a null
 * list stays null.
 */
@file:JvmName("CashierInfoKt")

package com.bilibili.bilipay.entity

import com.bilibili.bilipay.base.entity.ChannelInfo

/**
 * <pre>
 *     desc   :  收银台信息扩展函数
 * </pre>
 */

fun CashierInfo.filter(predicate: (ChannelInfo) -> Boolean) {
    channels = channels?.filter(predicate)?.toCollection(ArrayList())
}
