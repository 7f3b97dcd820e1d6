/*
 * Runs a short chain of a ConnectionHandler, a QueryPurchaseHandler and a SuccessHandler, in that
 * order, and passes the resulting pay status to the invoke callback through its own Request. Each
 * proceed() builds a fresh list from the stored handlers plus new QueryPurchaseHandler and
 * SuccessHandler instances, so the stored list keeps only the connection handler. onComplete
 * destroys the stored handlers and the request, then clears the shared mPurchases value.
 */
package com.bilibili.bilipay.google.play.upgrade.chain

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.log2.Logger2
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.chain.handler.ConnectionHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.QueryPurchaseHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.SuccessHandler

class QueryChain(override val context: Context, val invoke: (status: PaymentChannel.PayStatus) -> Unit = {}) : Handler.Chain, LifecycleObserver {

    // Built once per chain; each pay result is reduced to its status, dropping message, code and
    // detail, before invoke gets it.
    override val request: Request = Request(object : PaymentCallback {
        override fun onPayResult(status: PaymentChannel.PayStatus, message: String?, code: Int, detail: String?) {
            invoke.invoke(status)
        }
    })

    private val handlers: MutableList<Handler> = mutableListOf()

    init {
        handlers.run {
            add(ConnectionHandler())
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        // After this, proceed() builds a list without the ConnectionHandler.
        handlers.clear()
    }

    // Always the process lifecycle owner, unlike PayRealChain, whose owner depends on the context.
    override val lifecycleOwner: LifecycleOwner
        get() = ProcessLifecycleOwner.get()

    override fun onComplete() {
        Logger2.i(HANDLER_TAG, "chain onComplete ")
        handlers.forEach {
            it.destroy()
        }
        handlers.clear()
        request.onDestroy()
        BillingClientLifecycle.INSTANCE.mPurchases.value = null
    }


    override fun proceed() {
        val cutList = mutableListOf<Handler>()
        cutList.addAll(handlers)
        cutList.add(QueryPurchaseHandler())
        cutList.add(SuccessHandler())

        val chain = RealInterceptorChain(cutList, lifecycleOwner, 0, context, request, chainName)
        chain.proceed()
    }

    override val chainName: String
        get() = "QueryChain"
}
