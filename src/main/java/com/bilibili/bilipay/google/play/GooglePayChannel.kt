/*
 * Google Play payment channel that hands each payment to a lazily created PayRealChain and rejects
 * a second payment while one is running. mPaying is set before the chain starts and cleared in a
 * wrapping callback, before the caller's callback runs. finish and ON_DESTROY both call onComplete
 * on the chain.
 */
package com.bilibili.bilipay.google.play

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.OnLifecycleEvent
import app.log2.Logger2
import com.bilibili.bilipay.base.BasePaymentChannel
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import com.bilibili.bilipay.google.play.upgrade.chain.PayRealChain
import com.bilibili.bilipay.google.play.upgrade.chain.Request

class GooglePayChannel : BasePaymentChannel() {

    companion object{
        private const val TAG = "GooglePayChannel"
    }

    init {
        Logger2.info(TAG, "GooglePayChannel init")
    }

    /**
     * Built on first use with mContext; the first access, even from finish or destroy, creates it.
     */
    private val realChain by lazy { PayRealChain(mContext) }

    override fun finish() {
        super.finish()
        realChain.onComplete()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun destroy() {
        realChain.onComplete()
    }

    /**
     * 发起 Google Play 支付，支付进行中时拒绝重入
     */
    override fun payment(info: ChannelPayInfo?, callback: PaymentCallback?) {
        if (mPaying) {
            callback?.onPayResult(
                PaymentChannel.PayStatus.FAIL_REENTRANT, null, Int.MIN_VALUE, null
            )
            return
        }

        // Checked before mPaying is set, so this rejection leaves the channel free for a later
        // attempt.
        if (showAlertIfAlwaysFinishActivities()) {
            callback?.onPayResult(
                PaymentChannel.PayStatus.FAIL_BILIPAY_ERROR, null, Int.MIN_VALUE, null
            )
            return
        }


        Logger2.info(TAG, "GooglePayChannel 初始化")
        mPaying = true
        val request = Request(info,
            (object : PaymentCallback{
                override fun onPayResult(status: PaymentChannel.PayStatus?, msg: String?, code: Int, extras: String?) {
                    mPaying = false
                    callback?.onPayResult(status, msg, code, extras)
                }

            }), mAccessKey, arrayListOf(mProductId)
        )
        realChain.proceed(request)
    }

    /**
     * Stays true from the start of the chain until the wrapped callback fires; while true, every
     * payment call is rejected as reentrant.
     */
    var mPaying = false
}
