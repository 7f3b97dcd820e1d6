/*
 * Makes sure SkuDetails for every product id in the chain's request are cached in the shared
 * BillingClientLifecycle before the chain moves on. handle checks the cached map and proceeds at
 * once if nothing is missing; otherwise it queries only the missing ids asynchronously, with this
 * handler as the listener. onSkuDetailsResponse merges the results into the shared LiveData and
 * proceeds, or it reports a query-inventory failure through the request's callback and completes
 * the chain. The chain is held in mChain between the two calls, so handle must run before the
 * response arrives.
 */
package com.bilibili.bilipay.google.play.upgrade.chain.handler

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.SkuDetailsResponseListener
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.R
import com.bilibili.bilipay.google.play.google.GooglePayError
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.build
import com.bilibili.bilipay.google.play.upgrade.isOk
import com.bilibili.bilipay.google.play.upgrade.chain.Handler
import com.bilibili.bilipay.utils.NeuronsUtil

/**
 * 操作SkuDetails
 */
class SkuHandler : Handler, SkuDetailsResponseListener {
    private val client: BillingClientLifecycle by lazy {
        BillingClientLifecycle.INSTANCE
    }
    private var mChain: Handler.Chain? = null

    override fun handle(chain: Handler.Chain) {
        // Kept so the asynchronous response can proceed or complete this same chain.
        this.mChain = chain
        val request = chain.request
        //尝试从billingClient中获取
        val skusWithSkuDetails = client.skusWithSkuDetails.value
        // A null cache counts every id as missing; for example, ids [a, b] with cached {a} leave
        // [b] to query.
        val unknownProductIds = request.productIds.filter { productId ->
            !(skusWithSkuDetails?.containsKey(productId) ?: false)
        }
        if (unknownProductIds.isEmpty()) {
            chain.proceed()
            return
        }
        // If the client is not ready, this returns without calling proceed or onComplete.
        if (!client.billingClient.isReady()) {
            return
        }
        // A null from build also returns without any chain step.
        val params: SkuDetailsParams =
            request.params.build(unknownProductIds) ?: return
        client.billingClient.querySkuDetailsAsync(params, this)
    }

    override fun destroy() {
    }

    /**
     * 查询Sku回调
     */
    override fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: MutableList<SkuDetails>?) {
        Log.e("PayRealChain", "onSkuDetailsResponse: ${billingResult.responseCode} ${billingResult.debugMessage}  ${skuDetailsList?.size ?: 0}")
        NeuronsUtil.trackT(R.string.bili_pay_google_pay_track) {
            val subMap = this
            try {
                subMap["subEvent"] = "SkuHandler"
                subMap["isSuccess"] = billingResult.isOk().toString()
                subMap["chain"] = mChain?.chainName ?: ""
            } catch (e: Exception) {
                e.printStackTrace()
            }
            subMap
        }
        // Starts from the existing cache, or an empty map if there is none, so new details are
        // added to earlier ones.
        val skusWithSkuDetails = client.skusWithSkuDetails.value ?: HashMap()
        if (billingResult.isOk() && skuDetailsList != null) {
            skuDetailsList.forEach {
                // Entries are keyed by sku, so a repeated sku overwrites the earlier entry.
                skusWithSkuDetails[it.sku] = it
            }
            (client.skusWithSkuDetails as MutableLiveData<HashMap<String, SkuDetails>>).value = skusWithSkuDetails
            mChain?.proceed()
        } else {
            //失败
            (client.skusWithSkuDetails as MutableLiveData<HashMap<String, SkuDetails>>).value = skusWithSkuDetails
            val ref: PaymentCallback? = mChain?.request?.ref?.get()
            val context = mChain?.context
            ref?.onPayResult(
                PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR,
                context?.getString(R.string.pay_callback_msg_google_pay_query_inventory_exception),
                GooglePayError.ERROR_QUERY_INVENTORY_ASYNC.code(),
                context?.getString(R.string.pay_callback_msg_google_pay_query_inventory_exception)
            )
            // On failure the chain ends right after the callback and does not proceed.
            mChain?.onComplete()
        }
    }

    companion object
}
