/*
 * Turns the shared billing client's connection-ready state into a step of the pay chain. handle
 * stores the chain, asks the client to reconnect when the last known state is false, and then
 * registers this handler as an observer tied to the chain's lifecycle owner. Each delivered value
 * either moves the chain forward (true) or reports a setup failure to the request's callback and
 * completes the chain (false or null). The first delivered value is also sent once as a tracking
 * event, and destroy removes the observer.
 */
package com.bilibili.bilipay.google.play.upgrade.chain.handler

import androidx.lifecycle.Observer
import app.context.AppContext
import app.log2.Logger2
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.R
import com.bilibili.bilipay.google.play.google.GooglePayError
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.chain.Handler
import app.executor.MainThreadExecutor

class ConnectionHandler : Handler, Observer<Boolean?> {

    /**
     * Resolved on first access, so every instance of this handler works against the same shared
     * client.
     */
    private val client by lazy {
        BillingClientLifecycle.INSTANCE
    }
    var mChain: Handler.Chain? = null
    /**
     * Set after the first onChanged and never reset, so each handler instance reports at most one
     * tracking event.
     */
    private var hasTrack = false

    override fun destroy() {
        client.isConnectionReady.removeObserver(this)
    }

    override fun handle(chain: Handler.Chain) {
        Logger2.info(
            "PayRealChain",
            "chainName:${mChain?.chainName}  " + "googlePay 连接开始"
        )
        mChain = chain
        val requestContext = chain.lifecycleOwner
        val isConnect = client.isConnectionReady.getValue()
        // the last connection attempt failed, so connect again
        if (isConnect != null && isConnect == false) {
            // A null state, meaning no attempt has reported a result yet, does not trigger a
            // reconnect.
            client.reConnection()
        }
        Logger2.info(
            "PayRealChain",
            "chainName:${mChain?.chainName} lifecycle ${requestContext.toString()}"
        )
        // With no lifecycle owner no observer is registered, so onChanged never runs for this
        // chain and this handler neither proceeds nor completes it.
        if (requestContext != null) {
            // The current value is delivered once the owner is active and again on every change,
            // so onChanged can run more than once for one chain.
            client.isConnectionReady.observe(requestContext, this)
        }

    }

    override fun onChanged(isConnection: Boolean?) {
        // report the connection state only once
        if (!hasTrack) {
            MainThreadExecutor.post(1) {
                AppContext.application?.getString(R.string.bili_pay_google_pay_track)
                    ?.let {
                        val map: MutableMap<String, String> = HashMap()
                        try {
                            map["subEvent"] = "ConnectionHandler"
                            // The string form records "true", "false" or "null".
                            map["isSuccess"] = "$isConnection"
                            map["chain"] = mChain?.chainName ?: ""
                        } catch (e: java.lang.Exception) {
                            e.printStackTrace()
                        }
                        Kabuto.payTracker?.reportTrackT(it, map)
                    }
            }
            hasTrack = true
        }
        if (isConnection != null) {
            if (isConnection) {
                Logger2.info("PayRealChain", " chainName:${mChain?.chainName} " + "googlePay 连接成功")
                mChain?.proceed()
            } else {
                // If the callback reference is empty, no result is reported, but the chain is
                // still completed below.
                mChain?.request?.ref?.get()?.onPayResult(
                    PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR,
                    mChain?.context?.getString(R.string.pay_callback_msg_google_pay_setup_fail) ?: "",
                    GooglePayError.ERROR_SETUP.code(),
                    mChain?.context?.getString(R.string.pay_callback_msg_google_pay_setup_fail) ?: ""
                )
                mChain?.onComplete()
            }
        }

        // A null state gets the same setup-failure result as false.
        if (isConnection == null) {
            mChain?.request?.ref?.get()?.onPayResult(
                PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR,
                mChain?.context?.getString(R.string.pay_callback_msg_google_pay_setup_fail)
                    ?: "",
                GooglePayError.ERROR_SETUP.code(),
                mChain?.context?.getString(R.string.pay_callback_msg_google_pay_setup_fail)
                    ?: ""
            )
            mChain?.onComplete()
        }
    }
}
