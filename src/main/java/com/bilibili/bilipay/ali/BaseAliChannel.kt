/*
 * Gates every Alipay payment before handing it to a subclass. payment checks, in order, that
 * Alipay is installed (unless a cached config flag says to pay anyway), that no payment is in
 * flight, that no alert blocks paying, and that info and callback are present. Only then does it
 * set mPaying and call startPay, which must clear the flag when it finishes.
 */
package com.bilibili.bilipay.ali

import com.bilibili.bilipay.R
import androidx.annotation.Keep
import com.bilibili.bilipay.base.BasePaymentChannel
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import app.interceptor.RequestCacheConfig
import app.util2.PackageUtils

/**
 * 支付宝渠道逻辑,Alipay Only
 *
 */
@Keep
abstract class BaseAliChannel : BasePaymentChannel() {


    /**
     * Read once per instance on first use. An absent key defaults to false, so the install check
     * runs.
     */
    private val alwaysPayWhenUninstalled: Boolean by lazy {
        RequestCacheConfig.enabled.getOrPut("pay_ali_always_pay_when_uninstalled", false)
    }

    companion object {
        const val AliPay_RESULT_ACTIVITY = "bili_alipay_result_act"
        const val SIGN_SUCCESS_VALUE = "T"         // 签约结果码
        const val SIGN_SUCCESS_STATUS = "NORMAL"   // 签约结果状态
        const val ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone" // 支付宝包名
    }

    internal var mPaying: Boolean = false

    override fun payment(info: ChannelPayInfo?, callback: PaymentCallback?) {
        if (!alwaysPayWhenUninstalled) {
            val packageInfo = PackageUtils.getPackageInfo(mContext, ALIPAY_PACKAGE_NAME, 0)
            if (packageInfo == null || !packageInfo.applicationInfo.enabled) {
                // 如果未安装支付宝,提示信息,然后直接返回
                mPaying = false
                callback?.onPayResult(PaymentChannel.PayStatus.FAIL_CHANNEL_UNSUPPORT, mContext.getString(R.string.bili_pay_toast_no_alipay), Int.MIN_VALUE, null)
                return
            }
        }
        if (mPaying) { // 重复收渠道回调直接拦截
            callback?.onPayResult(PaymentChannel.PayStatus.FAIL_REENTRANT, null, Int.MIN_VALUE, null)
            return
        }
        if (showAlertIfAlwaysFinishActivities()) {
            callback?.onPayResult(PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR, null, Int.MIN_VALUE, null)
            return
        }
        // A null info or callback returns without reporting a result and leaves mPaying false.
        if (info == null) {
            return
        }
        callback ?: return
        // Set before startPay so that a second call during signing hits the FAIL_REENTRANT branch.
        mPaying = true
        startPay(info, callback)
    }

    abstract fun startPay(params: ChannelPayInfo, callback: PaymentCallback)
}
