/*
 * Runs a sequence of handlers for a product request through RealInterceptorChain, starting from a
 * ConnectionHandler. Each proceed call appends a SkuHandler and a SuccessHandler to the stored
 * handlers. It then starts a new chain at index 0. When the context is a LifecycleOwner, the chain
 * observes it and clears its handlers on destroy. onComplete destroys the handlers, releases the
 * request and resets the shared purchases value.
 */
package com.bilibili.bilipay.google.play.upgrade.chain

import android.annotation.SuppressLint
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

class ProductRealChain(
    override val context: Context,
    override val request: Request
) : Handler.Chain, LifecycleObserver {

    /**
     * Only the connection handler is stored. The SKU and success handlers are added fresh on each
     * proceed.
     */
    private val handlers = mutableListOf<Handler>(ConnectionHandler())

    /**
     * Registration happens only when the context is a LifecycleOwner. Otherwise clear is never
     * called by a lifecycle event.
     */
    init {
        lifecycleOwner?.lifecycle?.addObserver(this)
    }

    /**
     * After this, proceed would run only the SKU and success handlers, since the stored list is
     * empty.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun clear() {
        handlers.clear()
    }

    override val lifecycleOwner: LifecycleOwner?
        @SuppressLint("ContextCast")
        get() = context as? LifecycleOwner

    override val chainName: String
        get() = "SkuRealChain"

    /**
     * Each stored handler is destroyed before the list is emptied. The handlers created inside
     * proceed are not in this list.
     */
    override fun onComplete() {
        Logger2.i("Pay_SkuRealChain", "chain onComplete ")
        handlers.forEach { handler -> handler.destroy() }
        handlers.clear()
        request.onDestroy()
        // Nulls the singleton's purchases value so that later observers do not see purchases left
        // over from this chain.
        BillingClientLifecycle.INSTANCE.mPurchases.value = null
    }

    /**
     * The stored list is copied, not extended, so repeated calls never stack extra SKU or success
     * handlers.
     */
    override fun proceed() {
        val realHandlers = mutableListOf<Handler>().apply {
            addAll(handlers)
            add(SkuHandler())
            add(SuccessHandler())
        }
        RealInterceptorChain(
            realHandlers,
            lifecycleOwner,
            0,
            context,
            request,
            chainName
        ).proceed()
    }
}
