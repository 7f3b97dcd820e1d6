/*
 * Performs Alipay agreement signing through the SDK's OpenAuthTask with the Deduct business type,
 * after checking that the Alipay package is installed and enabled. The order's payChannelParam is
 * sent as sign_params. The callback's extras carry a JSON sign response, and its code together
 * with resultStatus decides the PayStatus that is reported.
 */
package com.bilibili.bilipay.ali

import com.bilibili.bilipay.R
import android.app.Activity
import android.os.Bundle

import androidx.annotation.Keep

import com.alipay.sdk.app.OpenAuthTask
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo

import app.util2.PackageUtils

@Keep
class AliSeniorContractChannel : BaseAliChannel() {

    override fun startPay(params: ChannelPayInfo, callback: PaymentCallback) {
        val packageInfo =
            PackageUtils.getPackageInfo(mContext, BaseAliChannel.ALIPAY_PACKAGE_NAME, 0)
        if (packageInfo == null) {
            mPaying = false
            callback.onPayResult(
                PaymentChannel.PayStatus.FAILED_ALI_SIGN,
                mContext.getString(R.string.bili_pay_toast_no_alipay),
                Int.MIN_VALUE, null)
            return
        }

        if (!packageInfo.applicationInfo.enabled){

            mPaying = false
            callback.onPayResult(
                PaymentChannel.PayStatus.FAILED_ALI_SIGN,
                mContext.getString(R.string.bili_pay_toast_no_alipay),
                Int.MIN_VALUE, null)
            return

        }

        val map = HashMap<String, String>()
        map["sign_params"] = params.payChannelParam

        // OpenAuthTask needs an Activity; the cast throws for other contexts.
        val activity = mContext as Activity
        OpenAuthTask(activity).execute(
            "bili_alipay_result_act", OpenAuthTask.BizType.Deduct, map,
            object : OpenAuthTask.Callback {
                override fun onResult(resultStatus: Int, result: String?, extras: Bundle?) {
                    mPaying = false
                    // When extras is null, mPaying is cleared but the callback is never called.
                    if (extras != null) {
                        val signResponseJson = extras.getString("alipay_user_agreement_page_sign_response")
                        // The safe call leaves signResponseCode null when parse returns null or
                        // getInteger yields null, and a null code falls to FAILED_ALI_SIGN.
                        val signResponseCode: Int? = json.JsonMapFactory.parse(signResponseJson)?.getInteger("code")

                        // For example, resultStatus 9000 with code 10000 gives SUC, and 9000 with
                        // 60001 gives FAIL_USER_CANCEL. A 9000 with any other code gives
                        // FAILED_ALI_SIGN, and any non-9000 status gives FAIL_BILIPAY_ERROR.
                        val payStatus = when (resultStatus) {
                            9000 -> {
                                //免密签约成功
                                when (signResponseCode) {
                                    10000 -> {
                                        PaymentChannel.PayStatus.SUC
                                    }
                                    60001 -> {
                                        //用户取消签约
                                        PaymentChannel.PayStatus.FAIL_USER_CANCEL
                                    }
                                    else -> {
                                        PaymentChannel.PayStatus.FAILED_ALI_SIGN
                                    }
                                }
                            }
                            else -> {
                                PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR
                            }
                        }
                        // sub_msg from extras becomes the message and the SDK's result string is
                        // passed through. No report code is available, so Int.MIN_VALUE is used.
                        callback.onPayResult(payStatus, extras.getString("sub_msg"), Int.MIN_VALUE, result)
                    }
                }
            }, false
        )
    }
}
