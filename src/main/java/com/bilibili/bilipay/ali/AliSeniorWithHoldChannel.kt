/*
 * Runs Alipay's payV2 flow and maps the numeric resultStatus string to a PayStatus for the
 * PaymentCallback on the UI thread. The class is open so subclasses can add checks before calling
 * startPay. It has no package check of its own.
 */
package com.bilibili.bilipay.ali

import android.app.Activity

import androidx.annotation.Keep

import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo

import bolts.Task

@Keep
open class AliSeniorWithHoldChannel : BaseAliChannel() {
    override fun startPay(payInfo: ChannelPayInfo, callback: PaymentCallback) {
        val aliPayTask = AliPayTaskWithoutUrlDecode()
        // mContext must be an Activity for this cast.
        aliPayTask.payV2(payInfo.payChannelParam, mContext as Activity)
            .continueWith({ task ->

                mPaying = false
                when {
                    task == null -> {
                        null
                    }
                    task.isFaulted || task.isCancelled -> {
                        // Faulted or cancelled tasks get no message, code or result.
                        callback.onPayResult(PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR, null, Int.MIN_VALUE, null)
                    }

                    else -> {

                        val result = task.result
                        if (result == null) {
                            null
                        } else {

                            // resultStatus must parse as an Int; a non-numeric value makes toInt
                            // throw inside the continuation, and no callback is made. For example,
                            // "6002" gives FAIL_NET_ERROR, and an unlisted number such as 5000
                            // falls to FAIL_BILIPAY_ERROR rather than null.
                            val status = when (result.resultStatus.toInt()) {
                                9000 -> {
                                    PaymentChannel.PayStatus.SUC
                                }
                                6001 -> {
                                    PaymentChannel.PayStatus.FAIL_USER_CANCEL
                                }
                                4000 -> {
                                    PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR
                                }
                                4001 -> {
                                    PaymentChannel.PayStatus.FAIL_ILLEGAL_ARGUMENT
                                }
                                6002 -> {
                                    PaymentChannel.PayStatus.FAIL_NET_ERROR
                                }
                                else ->  {
                                    PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR
                                }
                            }
                            // memo becomes the message, and the report code is always
                            // Int.MIN_VALUE here.
                            callback.onPayResult(status, result.memo, Int.MIN_VALUE, result.result)
                        }
                    }
                }
                null
            }, Task.UI_THREAD_EXECUTOR)
    }

}
