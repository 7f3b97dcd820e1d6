/*
 * Starts a UnionPay SDK payment and later maps the pay_result extra seen in onActivityResult to a
 * PayStatus for the stored callback. payment saves the callback before starting the SDK, so
 * results go to the callback from the latest successful payment call.
 */
package com.bilibili.bilipay.union

import android.content.Intent
import androidx.annotation.Keep
import com.bilibili.bilipay.base.BasePaymentChannel
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import com.unionpay.UPPayAssistEx

/**
 * 银联支付渠道
 */
@Keep
class UnionPayChannel : BasePaymentChannel() {
    private var mPaymentCallback: PaymentCallback? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        if (intent == null) {
            mPaymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR, null, Int.MIN_VALUE, null)
            return
        }
        val payResult = intent.extras?.getString("pay_result")
        var status: PaymentChannel.PayStatus = PaymentChannel.PayStatus.FAIL_CHANNEL_PAY_UNKNOWN
        // Any other value, including a missing extra, stays FAIL_CHANNEL_PAY_UNKNOWN.
        when (payResult) {
            "success" -> status = PaymentChannel.PayStatus.SUC
            "fail" -> status = PaymentChannel.PayStatus.FAIL_CHANNEL_ERROR
            "cancel" -> status = PaymentChannel.PayStatus.FAIL_USER_CANCEL
        }
        mPaymentCallback?.onPayResult(status, null, Int.MIN_VALUE, null)
    }

    @Synchronized
    override fun payment(info: ChannelPayInfo?, paymentCallback: PaymentCallback?) {
        // This early exit does not store paymentCallback, so any callback kept from an earlier
        // call stays in place.
        if (showAlertIfAlwaysFinishActivities()) {
            paymentCallback?.onPayResult(PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR, null, Int.MIN_VALUE, null)
            return
        }
        mPaymentCallback = paymentCallback
        info?.let {
            UPPayAssistEx.startPay(mContext, null, null, it.payChannelParam, SERVER_MODE)
        }
    }

    companion object {
        const val SERVER_MODE = "00"
    }
}
