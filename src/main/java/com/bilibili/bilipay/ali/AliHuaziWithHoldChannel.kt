/*
 * Adds an installed-and-enabled check for the Alipay package in front of the
 * AliSeniorWithHoldChannel payV2 flow. When the check fails, it clears mPaying and reports
 * FAILED_ALI_SIGN with the no-Alipay message.
 */
package com.bilibili.bilipay.ali

import com.bilibili.bilipay.R
import androidx.annotation.Keep

import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo

import app.util2.PackageUtils

@Keep
class AliHuaziWithHoldChannel : AliSeniorWithHoldChannel() {

    override fun startPay(payInfo: ChannelPayInfo, callback: PaymentCallback) {
        val packageInfo =
            PackageUtils.getPackageInfo(mContext, BaseAliChannel.ALIPAY_PACKAGE_NAME, 0)
        if (packageInfo == null) {
            mPaying = false
            callback.onPayResult(
                PaymentChannel.PayStatus.FAILED_ALI_SIGN,
                mContext.getString(R.string.bili_pay_toast_no_alipay),
                Int.MIN_VALUE,
                null
            )
            return
        }

        // A disabled Alipay app is treated the same as a missing one.
        if (!packageInfo.applicationInfo.enabled){
            mPaying = false
            callback.onPayResult(
                PaymentChannel.PayStatus.FAILED_ALI_SIGN,
                mContext.getString(R.string.bili_pay_toast_no_alipay),
                Int.MIN_VALUE,
                null
            )
            return
        }

        // Only reached once both checks pass; the parent's continuation then clears mPaying and
        // reports.
        super.startPay(payInfo, callback)
    }


}
