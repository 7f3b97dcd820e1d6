/*
 * Builds and starts the handler run for a product query. handlers holds a ConnectionHandler, and
 * each proceed adds fresh SkuHandler and SuccessHandler instances and starts a
 * RealInterceptorChain at index 0. When the context is a LifecycleOwner, this object observes it
 * and empties handlers on destroy. onComplete tears the run down: it destroys the handlers, clears
 * the request callback and resets the shared purchases value.
 */
package com.bilibili.bilipay.google.play.upgrade.chain

import android.content.Context

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent

import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.chain.handler.ConnectionHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.SkuHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.SuccessHandler

import app.log2.Logger2

/**
 *
 * 负责组装chain
 */
class SkuRealChain(override val context: Context,override val request: Request) : Handler.Chain,LifecycleObserver {

    override val lifecycleOwner: LifecycleOwner?
        get() = context as? LifecycleOwner

    private val handlers: MutableList<Handler> = mutableListOf()

    init {
        lifecycleOwner?.lifecycle?.addObserver(this)
        handlers.add(ConnectionHandler())
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        handlers.clear()
    }

    override fun onComplete() {
        Logger2.info("PayRealChain","chain onComplete ")
        handlers.forEach {
            it.destroy()
        }
        handlers.clear()
        request.onDestroy()
        BillingClientLifecycle.INSTANCE.mPurchases.value = null
    }

    override fun proceed() {
        val allHandlers: MutableList<Handler> = mutableListOf()
        // Copies the list so that the SkuHandler and SuccessHandler added for each run never pile
        // up in handlers.
        allHandlers.addAll(handlers)
        allHandlers.add(SkuHandler())
        allHandlers.add(SuccessHandler())
        val realChain = RealInterceptorChain(allHandlers,lifecycleOwner,0,context,request,chainName)
        realChain.proceed()
    }

    override val chainName: String
        get() = "SkuRealChain"


}
