package com.bilibili.bilipay

import com.bilibili.bilipay.base.BiliPayWrapCallBack
import com.bilibili.bilipay.callback.BiliPayCallback

/**
 * Starts a payment: registers the caller's callback under a new sequence number, which the
 * cashier activity reads when it is built, then opens the cashier screen set as the pay class.
 */
object BiliPayHelper {
    private var mPayClass: Class<*>? = null

    @JvmStatic
    val payClass: Class<*>?
        get() = mPayClass

    @JvmStatic
    fun setPayClass(clazz: Class<*>) {
        mPayClass = clazz
    }

    @JvmStatic
    fun startPayment(payParams: PayParams, callback: BiliPayCallback?) {
        BiliPayTrackConfig.pushCallback(callback?.let { BiliPayWrapCallBack(it) })
        payParams.startMainProcessIntent()
    }
}
