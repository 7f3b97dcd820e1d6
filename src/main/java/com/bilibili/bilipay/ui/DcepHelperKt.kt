/*
 * Decides whether the cashier should open the digital currency wallet dialog for a chosen channel.
 * It shows the dialog only for the two digital currency channel names with a non-empty sub-wallet
 * list.
 */
@file:JvmName("DcepHelperKt")

package com.bilibili.bilipay.ui

import android.text.TextUtils
import com.bilibili.bilipay.base.entity.ChannelInfo
import d2.d_2

const val DECP_QUICK_PAY = "dcep_quickpay"

const val DECP_PAY = "dcepPay"

const val DCEP_JSON_KEY = "dcepBankCode"

// 数字货币
fun BaseCashierActivity.isDecp(params: d_2?, info: ChannelInfo?): Boolean {
    if (params == null) {
        return false
    }

    if (info == null) {
        return false
    }
    if (this.isQuickPayment) {
        return false
    }
    // If the params' x map already holds the bank code key, no dialog is shown.
    return if (params.x.containsKey(DCEP_JSON_KEY)) {
        false
    } else if ((TextUtils.equals(DECP_QUICK_PAY, info!!.realChannel) || TextUtils.equals(
            DECP_PAY,
            info!!.realChannel
        )) && !info!!.subWalletList.isEmpty()
    ) {
        showDecpDialog(params, info!!)
        true
    } else {
        false
    }
}
