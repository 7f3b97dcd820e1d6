/*
 * Consumes each purchase held by the shared billing client and moves the chain forward once every
 * purchase is accounted for. handle reads the latest purchase update and stores its purchase count
 * in consumeSize. For each purchase it either calls consumeAsync, when the request data asks for
 * consumption, or marks the purchase handled at once. Each handled token goes into
 * handlePurchases, and handleDeal proceeds the chain when the set has reached consumeSize. A
 * failed consume reports a failure to the request's callback, posts an exception tracking event
 * and completes the chain.
 */
package com.bilibili.bilipay.google.play.upgrade.chain.handler

import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import app.context.AppContext
import app.log2.Logger2
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.R
import com.bilibili.bilipay.google.play.google.GooglePayError
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.chain.Handler
import com.bilibili.bilipay.google.play.upgrade.isOk
import app.executor.MainThreadExecutor

class ConsumeAsyncHandler : Handler {


    private val client by lazy {
        BillingClientLifecycle.INSTANCE
    }

    /**
     * The number of purchases in the update being handled; handleDeal compares the set size
     * against it.
     */
    private var consumeSize: Int = 0

    /**
     * Because this is a set, two purchases with the same token count once. For example, two
     * purchases sharing one token leave the size at 1 against a consumeSize of 2. The set is never
     * cleared here, so tokens from an earlier handle call on the same instance still count.
     */
    val handlePurchases = hashSetOf<String>()

    /**
     * Builds the consume request from the purchase token alone.
     */
    private fun consumePurchase(purchaseToken: String): ConsumeParams {
        val builder = ConsumeParams.newBuilder()
        return builder.setPurchaseToken(purchaseToken)
            .build()
    }

    override fun handle(chain: Handler.Chain) {
        Logger2.debug("PayRealChain", "ConsumeAsyncHandler start")
        val update = client.mPurchases.getValue()
        if (update != null) {
            // If the update holds no purchases, consumeSize is 0 but no per-purchase call runs, so
            // handleDeal is never reached and the chain is neither proceeded nor completed here.
            consumeSize = update.purchases?.size ?: 0
            update.purchases?.forEach { purchase ->
                consumePurchase(purchase, chain)
            }
        } else {
            // With no purchase update at all there is nothing to consume, so the chain is ended
            // instead of proceeded.
            chain.onComplete()
        }
    }

    private fun consumePurchase(
        purchase: Purchase,
        chain: Handler.Chain,
    ) {
        val request = chain.request
        val callback = request.ref.get()
        val data = request.data
        val context = chain.context
        // When the request data is null or does not ask for consumption, the purchase counts as
        // handled without any billing call.
        if (data != null && data.needConsume) {
            Logger2.info("PayRealChain", "商品需要消费，开始消费.")
            client.billingClient.consumeAsync(consumePurchase(purchase.purchaseToken)) { billingResult, s ->
                val responseCode = billingResult.responseCode
                val debugMessage = billingResult.debugMessage
                Logger2.warn("PayRealChain", "consumeAsync: $responseCode $debugMessage")
                // The token is recorded before the result is checked, so a failed consume still
                // counts toward consumeSize.
                handlePurchases.add(purchase.purchaseToken)
                MainThreadExecutor.post(1) {
                    AppContext.application?.getString(R.string.bili_pay_google_pay_track)
                        ?.let {
                            val map: MutableMap<String, String> = HashMap()
                            try {
                                map["subEvent"] = "ConsumeAsyncHandler"
                                map["isSuccess"] = billingResult.isOk().toString()
                                map["chain"] = chain.chainName ?: ""
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            Kabuto.payTracker?.reportTrackT(it, map)
                        }
                }
                // On failure the callback gets an inventory error with an empty last argument, and
                // the chain is completed instead of checked by handleDeal.
                if (!billingResult.isOk()) {
                    callback?.onPayResult(
                        PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR,
                        context?.getString(R.string.pay_callback_msg_google_pay_consume_inventory_disposed),
                        GooglePayError.ERROR_QUERY_INVENTORY_FAIL.code(),
                        "",
                    )
                    MainThreadExecutor.post(1) {
                        AppContext.application?.getString(R.string.bili_pay_google_pay_exception_track)
                            ?.let {
                                val map: MutableMap<String, String> = HashMap()
                                try {
                                    map["subEvent"] = "acknowledgePurchase"
                                    map["responseCode"] = responseCode.toString()
                                    map["purchaseToken"] = purchase.purchaseToken
                                    map["debugMessage"] = debugMessage
                                    map["chain"] = chain.chainName
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                Kabuto.payTracker?.reportTrackT(it, map)
                            }
                    }
                    chain.onComplete()
                } else {
                    handleDeal(chain)
                }
            }
        } else {
            handlePurchases.add(purchase.purchaseToken)
            // On this path each purchase is handled synchronously within the forEach in handle.
            handleDeal(chain)
        }
    }

    /**
     * Nothing is registered with the client, so there is nothing to release.
     */
    override fun destroy() {
    }

    // proceed once every purchase has been handled
    fun handleDeal(chain: Handler.Chain) {
        // For example, with three purchases the first two calls see sizes 1 and 2 and do nothing,
        // and the third reaches 3 and proceeds. For async consumes, whichever callback adds the
        // last token is the one that proceeds.
        if (handlePurchases.size >= consumeSize) {
            chain.proceed()
        }
    }
}
