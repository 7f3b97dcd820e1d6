/*
 * Final step of the chain after verification: it logs the success, records a tracking event and
 * reports SUC to the request's callback. It then completes the chain.
 */
package com.bilibili.bilipay.google.play.upgrade.chain.handler

import app.log2.Logger2
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.R
import com.bilibili.bilipay.google.play.google.GooglePayError
import com.bilibili.bilipay.google.play.upgrade.chain.Handler
import com.bilibili.bilipay.utils.NeuronsUtil

class SuccessHandler : Handler {
    override fun handle(chain: Handler.Chain) {
        try {
            val context = chain.context
            // The callback is read through get() and may be null; in that case no result is
            // reported, but the chain still completes.
            val ref: PaymentCallback? = chain.request.ref.get()
            Logger2.debug("PayRealChain", "SuccessHandler start")
            Logger2.info("PayRealChain", "验证成功")
            NeuronsUtil.trackT(R.string.bili_pay_google_pay_track) {
                val subMap = this
                try {
                    subMap["subEvent"] = "SuccessHandler"
                    subMap["isSuccess"] = true.toString()
                    subMap["chain"] = chain.chainName ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                subMap
            }
            // The success status is sent with a null trailing message.
            ref?.onPayResult(
                PaymentChannel.PayStatus.SUC,
                context?.getString(R.string.pay_callback_msg_pay_suc),
                GooglePayError.SUC.code(),
                null
            )
        } catch (e: Exception) {
        } finally {
            // Runs even when logging, tracking or the callback throws; such exceptions are caught
            // and dropped above, so the chain always finishes.
            chain.onComplete()
        }

    }

    override fun destroy() {
    }
}
