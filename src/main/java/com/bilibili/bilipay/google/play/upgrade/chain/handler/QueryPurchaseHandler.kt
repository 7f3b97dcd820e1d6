/*
 * Checks Google Play for purchases that are paid but not yet acknowledged before the payment chain
 * may go on, and hands any it finds to a server call for manual handling. handle queries each sku
 * type in turn through queryPurchases, which filters the results and passes matches to
 * purchaseArtificial. That method asks the server about each purchase and, depending on the reply,
 * consumes and then acknowledges it, or acknowledges it directly, through the shared billing
 * client. The chain is stored in mChain so the async callbacks can read the chain name, and
 * destroy clears it. Tracking events are posted to the main thread for the query outcome and for
 * failed consume or acknowledge results.
 */
package com.bilibili.bilipay.google.play.upgrade.chain.handler

import android.util.Log

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.Purchase
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.R
import com.bilibili.bilipay.google.play.api.GooglePayApiService
import com.bilibili.bilipay.google.play.api.artificialSingleInvoke
import com.bilibili.bilipay.google.play.google.GooglePayError
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.isOk
import com.bilibili.bilipay.google.play.upgrade.chain.Handler

import app.context.AppContext
import app.log2.Logger2
import app.executor.MainThreadExecutor
import service.ServiceCreator

class QueryPurchaseHandler : Handler {
    /**
     * Set at the start of handle and cleared by destroy; the asynchronous billing callbacks read
     * it later, so after destroy they report an empty chain name.
     */
    private var mChain: Handler.Chain? = null
    private val client: BillingClientLifecycle by lazy { BillingClientLifecycle.INSTANCE }

    private val apiService: GooglePayApiService by lazy { ServiceCreator.create(GooglePayApiService::class.java) }

    override fun handle(chain: Handler.Chain) {
        mChain = chain
        // Becomes true if any sku type yields at least one purchased, unacknowledged purchase; the
        // loop does not stop early, so both types are always queried and sent for handling.
        var hasUnconsumed = false
        for (type in types) {
            if (queryPurchases(type)) {
                hasUnconsumed = true
            }
        }
        // The tracking report is posted rather than sent inline; isSuccess is the inverse of
        // hasUnconsumed, so for example two pending in-app purchases give isSuccess "false".
        MainThreadExecutor.post(1, object : Runnable {
            override fun run() {
                AppContext.getApplication()?.getString(R.string.bili_pay_google_pay_track)
                    ?.let { msg ->
                        val params: MutableMap<String, String> = HashMap()
                        try {
                            params["subEvent"] = "QueryPurchaseHandler"
                            params["isSuccess"] = (!hasUnconsumed).toString()
                            params["chain"] = mChain?.chainName ?: ""
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        Kabuto.payTracker
                            ?.reportTrackT(msg, params)
                    }
            }
        })
        // The decision is made as soon as the queries return; the server handling started by
        // purchaseArtificial still runs afterwards, so the chain fails even if those purchases are
        // later consumed or acknowledged.
        if (!hasUnconsumed) {
            chain.proceed()
        } else {
            // The request holds the callback through ref; if the callback has already been
            // cleared, no result is delivered but the chain still completes.
            val callback = chain.request.ref.get() as PaymentCallback?
            callback?.onPayResult(
                PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR,
                chain.context?.getString(R.string.pay_callback_msg_google_pay_purchase_exception),
                GooglePayError.ERROR_QUERY_PURCHASE.code(),
                chain.context?.getString(R.string.pay_callback_msg_google_pay_order_miss)
            )
            chain.onComplete()
        }
    }

    /**
     * query purchase
     * @param type GooglePay sku type : inapp or subs
     * @return true if there is a purchased but not yet acknowledged purchase
     */
    private fun queryPurchases(type: String): Boolean {
        // Only a log line; the query below still runs when the client is not ready.
        if (!client.billingClient.isReady) {
            Log.e("PayRealChain", "queryPurchases: BillingClient is not ready")
        }

        Logger2.debug("PayRealChain", "queryPurchases: $type")
        // This is the synchronous query, so its result is available before handle decides whether
        // to proceed.
        val purchasesResult: Purchase.PurchasesResult? =
            client.billingClient.queryPurchases(type)
        if (purchasesResult == null) {
            Logger2.info("PayRealChain", "queryPurchases: null purchase result")
            return false
        }
        // An empty list counts as nothing pending, the same as a null result.
        if (purchasesResult.purchasesList.isNullOrEmpty()) {
            Logger2.info("PayRealChain", "queryPurchases: null purchase list")
            return false
        }

        // Both branches apply the same filter and handling; only purchaseArtificial treats the two
        // types differently, by checking whether the type is subs.
        return if ("inapp" == type) {
            var purchases =
                purchasesResult.purchasesList?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
            if (purchases != null && !purchases.isEmpty()) {
                purchaseArtificial(type, purchases)
                return true
            }
            false
        } else {
            var purchases =
                purchasesResult.purchasesList?.filter { it.purchaseState == Purchase.PurchaseState.PURCHASED && !it.isAcknowledged }
            if (purchases != null && !purchases.isEmpty()) {
                purchaseArtificial(type, purchases)
                return true
            }
            false
        }
    }

    private fun purchaseArtificial(
        type: String,
        purchases: List<Purchase>
    ) {
        // Without an access key no server call is made, yet queryPurchases has already returned
        // true, so the chain still fails.
        val accessKey = mChain?.request?.accessKey
        Logger2.info("PayRealChain", "开始查询接口${purchases.size}")
        // 对Purchase进行人工处理
        accessKey?.let {
            for (purchase in purchases) {
                // Each purchase gets its own server call; inside the lambda, it is the server
                // reply, and its needConsume and needAcknowledge flags decide the follow-up steps.
                apiService.artificialSingleInvoke(purchase, it, {
                    // inApp Consume
                    if (it.needConsume == 1) {
                        Logger2.info(
                            "PayRealChain",
                            "需要消费的Purchase token: ${purchase.purchaseToken}"
                        )
                        client.billingClient.consumeAsync(
                            consumePurchase(
                                purchase.purchaseToken
                            )
                        ) { result, _ ->
                            val responseCode = result.responseCode
                            val debugMessage = result.debugMessage
                            if (!result.isOk()) {
                                MainThreadExecutor.post(1, object : Runnable {
                                    override fun run() {
                                        AppContext.getApplication()
                                            ?.getString(R.string.bili_pay_google_pay_exception_track)
                                            ?.let { msg ->
                                                val params: MutableMap<String, String> =
                                                    HashMap()
                                                try {
                                                    params["subEvent"] = "consumePurchase"
                                                    params["purchaseToken"] =
                                                        purchase.purchaseToken
                                                    params["responseCode"] =
                                                        responseCode.toString()
                                                    params["debugMessage"] = debugMessage
                                                    params["chain"] = mChain?.chainName ?: ""
                                                } catch (e: Exception) {
                                                    e.printStackTrace()
                                                }
                                                Kabuto.payTracker
                                                    ?.reportTrackT(msg, params)
                                            }
                                    }
                                })
                            }
                            Logger2.verbose("PayRealChain", "consumeAsync: $responseCode $debugMessage")
                            // Acknowledgement runs only after a successful consume, so a failed
                            // consume is tracked but the purchase is left unacknowledged.
                            if (result.isOk()) {
                                //consume success
                                acknowledgePurchase(purchase)
                            }
                        }
                    }

                    // Only subscriptions are acknowledged directly here; in-app purchases reach
                    // acknowledgePurchase only through the consume callback above.
                    if (BillingClient.SkuType.SUBS == type) {
                        if (it.needAcknowledge == 1) {
                            Logger2.info(
                                "PayRealChain",
                                "需要确认的Purchase token: ${purchase.purchaseToken}"
                            )
                            // 如果是需要确认的
                            acknowledgePurchase(purchase)
                        }
                    }
                })
            }
        }
    }

    /**
     * consume purchase
     * for inApp type product
     * @param token Purchase purchaseToken
     * @return params for consumeAsync
     */
    private fun consumePurchase(token: String): ConsumeParams {
        // Builds the params consumeAsync needs from the purchase token alone.
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(token)
                .build()
        return consumeParams
    }

    private fun acknowledgePurchase(purchase: Purchase) {
        // These checks read the Purchase snapshot from the original query, not fresh state from
        // Play.
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged) {
                val acknowledgePurchaseParams =
                    AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.purchaseToken)
                client.billingClient.acknowledgePurchase(
                    acknowledgePurchaseParams.build()
                ) { br ->
                    val responseCode = br.responseCode
                    val debugMessage = br.debugMessage
                    // Only failures are tracked; every result, good or bad, is logged below.
                    if (!br.isOk()) {
                        MainThreadExecutor.post(1, object : Runnable {
                            override fun run() {
                                AppContext.getApplication()
                                    ?.getString(R.string.bili_pay_google_pay_exception_track)
                                    ?.let { msg ->
                                        val params: MutableMap<String, String> =
                                            HashMap()
                                        try {
                                            params["subEvent"] = "acknowledgePurchase"
                                            params["responseCode"] =
                                                responseCode.toString()
                                            params["purchaseToken"] =
                                                purchase.purchaseToken
                                            params["debugMessage"] = debugMessage
                                            params["chain"] = mChain?.chainName ?: ""
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                        Kabuto.payTracker
                                            ?.reportTrackT(msg, params)
                                    }
                            }
                        })
                    }
                    Logger2.debug("PayRealChain", "acknowledgePurchase result: $responseCode $debugMessage")
                }
            }
        }
    }

    /**
     * Pending billing callbacks may still run after this and will then send an empty chain name.
     */
    override fun destroy() {
        mChain = null
    }

    companion object {
        /**
         * The order here is the order in which handle queries: in-app first, then subscriptions.
         */
        val types = ArrayList<String>().apply {
            add(BillingClient.SkuType.INAPP)
            add(BillingClient.SkuType.SUBS)
        }
    }
}
