/*
 * Runs the Alipay withholding-agreement signing flow. startPay checks that the Alipay app is
 * installed and enabled, starts a signing task with the channel URL, and reports the outcome to
 * the callback on the UI thread. It is entered through BaseAliChannel.payment, which sets mPaying
 * first, and every path here clears the flag again.
 */
package com.bilibili.bilipay.ali

import com.bilibili.bilipay.R
import android.app.Activity
import androidx.annotation.Keep
import com.bilibili.bilipay.ali.entity.AliSignResult
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import bolts.Continuation
import bolts.Task
import app.util2.PackageUtils

/**
 * 支付宝代扣,签约渠道
 *
 */
@Keep
internal class AliWithholdChannel : BaseAliChannel() {
    override fun startPay(params: ChannelPayInfo, callback: PaymentCallback) {
        val task = AliPayTaskWithoutUrlDecode()
        // The check is repeated here because the base class skips its own install check when
        // alwaysPayWhenUninstalled is on, and signing still needs the app.
        val packageInfo = PackageUtils.getPackageInfo(mContext, ALIPAY_PACKAGE_NAME, 0)
        if (packageInfo != null && packageInfo.applicationInfo.enabled) { // 如果安装了支付宝
            task.signing(params.payChannelUrl, mContext as Activity).continueWith(object : Continuation<AliSignResult, Void> {
                override fun then(task: Task<AliSignResult>?): Void? {
                    // The flag is cleared before reporting so that a follow-up payment call is not
                    // rejected as FAIL_REENTRANT.
                    mPaying = false
                    if (task != null) {
                        if (task.isCancelled || task.isFaulted) {
                            callback.onPayResult(PaymentChannel.PayStatus.FAILED_ALI_SIGN, "自动续费签约尚未成功,请重试", Int.MIN_VALUE, null)
                        } else {
                            val result = task.result
                            // Success needs both fields: isSuccess "T" and status "NORMAL". A null
                            // result, or "T" with any other status, goes to FAILED_ALI_SIGN.
                            if (SIGN_SUCCESS_VALUE == result?.isSuccess && SIGN_SUCCESS_STATUS == result.status) {
                                callback.onPayResult(PaymentChannel.PayStatus.SUC, result.isSuccess, Int.MIN_VALUE, result.status)
                            } else {
                                callback.onPayResult(PaymentChannel.PayStatus.FAILED_ALI_SIGN, "自动续费签约尚未成功,请重试", Int.MIN_VALUE, result?.status)
                            }
                        }
                    }
                    return null
                }
            }, Task.UI_THREAD_EXECUTOR)
        } else {
            mPaying = false
            callback.onPayResult(PaymentChannel.PayStatus.FAILED_ALI_SIGN, mContext.getString(R.string.bili_pay_toast_no_alipay), Int.MIN_VALUE, null)
        }
    }
}
