/*
 * Runs the full purchase as an ordered list of handlers: connection, purchase query, SKU,
 * purchase, verify, consume, acknowledge and success. proceed(request) stores the request, then
 * builds a RealInterceptorChain over the list starting at index 0. onComplete destroys each
 * handler, empties the list, destroys the request and clears the shared mPurchases value. A
 * request must be set before proceed() or onComplete, since the request getter throws otherwise.
 */
package com.bilibili.bilipay.google.play.upgrade.chain

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.chain.handler.AcknowledgedHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.ConnectionHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.ConsumeAsyncHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.PurchasesHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.QueryPurchaseHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.SkuHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.SuccessHandler
import com.bilibili.bilipay.google.play.upgrade.chain.handler.VerifyPurchaseHandler
import app.log2.Logger2


class PayRealChain(
        override val context: Context
) : Handler.Chain, LifecycleObserver {

    private val handlers: MutableList<Handler> = mutableListOf()

    var mRequest: Request? = null

    init {
        // The order of these additions sets each handler's index in the list handed to the chain.
        handlers.run {
            add(ConnectionHandler())
            add(QueryPurchaseHandler())
            add(SkuHandler())
            // lifecycleOwner is read here, at construction, so PurchasesHandler gets the context
            // itself when it is a LifecycleOwner, or null otherwise.
            add(PurchasesHandler(this@PayRealChain.lifecycleOwner))
            add(VerifyPurchaseHandler())
            add(ConsumeAsyncHandler())
            add(AcknowledgedHandler())
            add(SuccessHandler())
        }
    }

    fun clear() {
        Log.i(HANDLER_TAG, "ON_DESTROY")
    }

    override val lifecycleOwner: LifecycleOwner?
        get() = if (context is LifecycleOwner) context else null

    override val request: Request
        get() = mRequest ?: throw IllegalArgumentException("Required value was null.")

    override fun onComplete() {
        Logger2.i(HANDLER_TAG, "chain onComplete ")
        handlers.forEach {
            it.destroy()
        }
        handlers.clear()
        request.onDestroy()
        // Resets the shared LiveData to null so the last purchase result does not stay set after
        // this chain ends.
        BillingClientLifecycle.INSTANCE.mPurchases.value = null
    }

    fun proceed(request: Request) {
        mRequest = request
        proceed()
    }

    override fun proceed() {
        val chain = RealInterceptorChain(handlers, lifecycleOwner, 0, context, request, chainName)
        chain.proceed()
    }

    override val chainName: String
        get() = "PayRealChain"
}
