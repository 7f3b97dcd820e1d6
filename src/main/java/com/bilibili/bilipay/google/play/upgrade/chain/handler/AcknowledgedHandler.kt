/*
 * Acknowledges each purchase in the shared purchases value and moves the chain on once every
 * purchase is accounted for. handle records how many purchases there are. Unacknowledged PURCHASED
 * ones go to acknowledgePurchase, and all others have their token recorded at once. Every path
 * ends in handleDeal, which calls proceed only when the recorded tokens reach that count. Without
 * a purchases value, the chain is completed instead.
 */
package com.bilibili.bilipay.google.play.upgrade.chain.handler

import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.bilibili.bilipay.google.play.R
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.chain.Handler
import com.bilibili.bilipay.google.play.upgrade.isOk
import com.bilibili.bilipay.utils.NeuronsUtil

import app.log2.Logger2
import app.executor.MainThreadExecutor

import java.util.HashSet

/**
 * 确认购买，非消耗品, 可手动处理
 */
class AcknowledgedHandler : Handler {

    private val client by lazy { BillingClientLifecycle.INSTANCE }
    /**
     * The number of purchases handle expects. It is compared with handlePurchases.size to decide
     * when to proceed.
     */
    private var consumeSize = 0
    /**
     * This counter is shared by all purchases of this handler, so only one retry is made in total.
     */
    private var mRetryTimes = 0
    /**
     * A set of tokens, so a token recorded twice counts once.
     */
    private val handlePurchases = HashSet<String>()

    companion object {
        private const val RETRY_TIMES = 1
    }

    //消耗成功或者消耗失败都会回调
    private fun acknowledgePurchase(purchase: Purchase, chain: Handler.Chain) {
        val acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
            .setPurchaseToken(purchase.purchaseToken)

        client.billingClient.acknowledgePurchase(
            acknowledgePurchaseParams.build()
        ) { billingResult ->
            val responseCode = billingResult.responseCode
            val debugMessage = billingResult.debugMessage
            // The token is recorded before the result is checked, so a failed attempt already
            // counts toward consumeSize.
            handlePurchases.add(purchase.purchaseToken)
            Logger2.debug("PayRealChain", "acknowledgePurchase result: $responseCode $debugMessage")

            if (!billingResult.isOk()) {//消耗失败
                // With RETRY_TIMES at 1, a first failure schedules one retry. A failure after that
                // is tracked, and the chain continues anyway.
                if (mRetryTimes < RETRY_TIMES) {//支持重试一次，重试还是失败，就直接上传异常
                    retryVerifyPurchase(purchase, chain)
                } else {
                    NeuronsUtil.trackT(R.string.bili_pay_google_pay_exception_track){
                        try {
                            put("subEvent", "acknowledgePurchase")
                            put("responseCode", "$responseCode")
                            put("purchaseToken", purchase.purchaseToken)
                            put("debugMessage", debugMessage)
                            put("chain", chain.chainName)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    handleDeal(chain, billingResult)
                }
            } else {//消耗成功
                handleDeal(chain, billingResult)
            }
        }
    }

    private fun handleDeal(chain: Handler.Chain,result: BillingResult?) {
        // With 3 purchases, the first two calls return quietly, and the third sends tracking and
        // calls proceed.
        if (handlePurchases.size == consumeSize) {
            NeuronsUtil.trackT(R.string.bili_pay_google_pay_track){
                try {
                    put("subEvent", "AcknowledgedHandler")
                    // A null result means the last purchase needed no acknowledge call, and it is
                    // reported as a success.
                    put("isSuccess", "${result?.isOk()?: true}")
                    put("chain", chain.chainName ?: "")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            chain.proceed()
        }
    }

    private fun handlePurchase(purchase: Purchase,chain: Handler.Chain) {
        if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
            //并且是未消耗的, 商品未确认
            if (!purchase.isAcknowledged) {
                acknowledgePurchase(purchase,chain)
            } else {
                handlePurchases.add(purchase.purchaseToken)
                handleDeal(chain,null)
            }
        } else {
            handlePurchases.add(purchase.purchaseToken)
            handleDeal(chain,null)
        }
    }

    private fun retryVerifyPurchase(purchase: Purchase,chain: Handler.Chain) {
        // Runs the retry on the main thread after 1000 ms. The counter is raised just before the
        // second attempt.
        MainThreadExecutor.postDelayed(0,{
            mRetryTimes++
            acknowledgePurchase(purchase, chain)
        }, 1000)
    }

    override fun handle(chain: Handler.Chain) {
        Logger2.debug("PayRealChain","AcknowledgedHandler start")
        val value = client.mPurchases.value
        if(value != null) {
            consumeSize = value.purchases?.size?:0
            value.purchases?.forEach {
                handlePurchase(it,chain)
            }
        } else {
            // With no purchases value, nothing is acknowledged and the run is ended rather than
            // continued.
            chain.onComplete()
        }
    }

    override fun destroy() {
    }

}
