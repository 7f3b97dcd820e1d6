/*
 * Runs Alipay's scorePay flow through AliPayTaskWithoutUrlDecode and reports the outcome to a
 * PaymentCallback. Unlike the default channel, it always requires the Alipay package to be
 * installed and enabled, and it reports FAIL_CHANNEL_UNSUPPORT when the package is not. Result
 * handling on the UI thread mirrors the default channel: mPaying is cleared first, success maps to
 * SUC, and known failure codes map to specific statuses.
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
class AliScoreChannel : BaseAliChannel() {


    override fun startPay(payInfo: ChannelPayInfo, callback: PaymentCallback) {
        // Created before the package check, but only used once both checks pass.
        val aliPayTask = AliPayTaskWithoutUrlDecode()
        val packageInfo =
            PackageUtils.getPackageInfo(mContext, BaseAliChannel.ALIPAY_PACKAGE_NAME, 0)
        if (packageInfo == null) { //未安装支付宝
            mPaying = false
            callback.onPayResult(
                PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT,
                mContext.getString(R.string.bili_pay_toast_no_alipay),
                Int.MIN_VALUE,
                null
            )
            return
        }

        // Both the missing and disabled cases return before scorePay is called, with Int.MIN_VALUE
        // as the code and no result string.
        if (!packageInfo.applicationInfo.enabled){ //支付宝被禁用
            mPaying = false
            callback.onPayResult(
                PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT,
                mContext.getString(R.string.bili_pay_toast_no_alipay),
                Int.MIN_VALUE,
                null
            )
            return
        }
        // The cast requires mContext to be an Activity.
        aliPayTask.scorePay(payInfo.payChannelParam, mContext as Activity)
            .continueWith({ task ->

                mPaying = false
                when {
                    // For a null task nothing is reported, though mPaying is already false.
                    task == null -> {
                        null
                    }
                    task.isFaulted || task.isCancelled -> {
                        // Faulted or cancelled tasks report the score-auth-cancel string, or an
                        // empty string if mContext is null.
                        callback.onPayResult(
                            PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR,
                            this.mContext?.getString(R.string.bili_pay_wechat_score_auth_cancel)?:"",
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
                                    // For example, success false with code 4001 yields
                                    // FAIL_ILLEGAL_ARGUMENT. An unlisted code yields a null
                                    // payStatus, which is still reported.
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
                            // The SDK's resultStatus is passed as the message and its code as the
                            // report code.
                            callback.onPayResult(
                                payStatus,
                                result.resultStatus,
                                result.code,
                                result.result
                            )
                        }
                    }
                }
                // The continuation result is always null.
                null
            }, Task.UI_THREAD_EXECUTOR)
    }
}
