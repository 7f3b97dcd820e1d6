/*
 * Starts an Alipay payment through AliPayTaskWithoutUrlDecode and turns its result into a
 * PaymentChannel.PayStatus for the PaymentCallback. For the alipay channel with the
 * ali_period_withhold real channel, it first requires the Alipay package to be installed and
 * enabled, and fails fast with FAILED_ALI_SIGN otherwise. The continuation runs on the UI thread
 * and clears mPaying before any reporting. It then reports the status along with the SDK's
 * resultStatus, code and result.
 */
package com.bilibili.bilipay.ali

import com.bilibili.bilipay.R
import android.app.Activity

import androidx.annotation.Keep

import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo

import app.util2.PackageUtils

import bolts.Task

@Keep
class AliDefaultPayChannel : BaseAliChannel() {
    override fun startPay(params: ChannelPayInfo, callback: PaymentCallback) {
        // Only the alipay/ali_period_withhold pair needs the installed-app check; other channel
        // infos go straight to payment.
        var isBoundCardType = false
        if (mChannelInfo != null
            && "alipay" == mChannelInfo.payChannel
            && "ali_period_withhold" == mChannelInfo.realChannel
        ) {
            isBoundCardType = true
        }
        if (isBoundCardType) {
            val packageInfo =
                PackageUtils.getPackageInfo(mContext, BaseAliChannel.ALIPAY_PACKAGE_NAME, 0)
            if (packageInfo == null) { //未安装支付宝
                // mPaying is cleared before reporting, matching what the continuation does after
                // the SDK returns.
                mPaying = false
                callback.onPayResult(
                    PaymentChannel.PayStatus.FAILED_ALI_SIGN,
                    mContext.getString(R.string.bili_pay_toast_no_alipay),
                    Int.MIN_VALUE,
                    null
                )
                return
            }

            if (!packageInfo.applicationInfo.enabled){ //支付宝被禁用
                mPaying = false
                callback.onPayResult(
                    PaymentChannel.PayStatus.FAILED_ALI_SIGN,
                    mContext.getString(R.string.bili_pay_toast_no_alipay),
                    Int.MIN_VALUE,
                    null
                )
                return
            }
        }
        val aliPayTask = AliPayTaskWithoutUrlDecode()
        // mContext must be an Activity here; the cast throws otherwise.
        aliPayTask.pay(params.payChannelParam, mContext as Activity)
            .continueWith({ task ->
                mPaying = false
                when {
                    // A null task or a null result clears mPaying but reports nothing to the
                    // callback.
                    task == null -> {
                        null
                    }
                    task.isFaulted || task.isCancelled -> {
                        // Faulted or cancelled tasks carry no SDK code, so Int.MIN_VALUE is
                        // reported as the code.
                        callback.onPayResult(
                            PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR,
                            null,
                            Int.MIN_VALUE,
                            null
                        )
                    }
                    else -> {
                        val result = task.result
                        if (result == null) {
                            null
                        } else {
                            val payStatus = when {
                                result.success -> {
                                    PaymentChannel.PayStatus.SUC
                                }
                                else -> {
                                    // This is only consulted when success is false. For example,
                                    // code 6001 gives FAIL_USER_CANCEL. Any code outside 6001,
                                    // 6002, 4001 and 4000 leaves payStatus null, and that null is
                                    // still passed to the callback.
                                    when (result.code) {
                                        6001 -> {
                                            PaymentChannel.PayStatus.FAIL_USER_CANCEL
                                        }
                                        6002 -> {
                                            PaymentChannel.PayStatus.FAIL_NET_ERROR
                                        }
                                        4001 -> {
                                            PaymentChannel.PayStatus.FAIL_ILLEGAL_ARGUMENT
                                        }
                                        4000 -> {
                                            PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR
                                        }
                                        else -> {
                                            null
                                        }
                                    }
                                }
                            }
                            callback.onPayResult(
                                payStatus,
                                result.resultStatus,
                                result.code,
                                result.result
                            )
                        }
                    }
                }
                // The continuation's own value is unused; null is returned whichever branch ran.
                null
            }, Task.UI_THREAD_EXECUTOR)
    }
}
