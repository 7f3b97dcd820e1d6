/*
 * Launches a Google Play purchase for the chain's product and turns the billing client's purchase
 * updates into a chain outcome. handle stores the chain and posts a lookup of the product's SKU
 * details, which either starts the billing flow or ends the chain. Results come back
 * asynchronously through the observed purchases LiveData into onChanged, not from handle.
 * onChanged reports a tracker event, then completes the chain on cancel, proceeds on an OK update,
 * or reports an error and completes. handlePurchase reads mChain, which handle sets, and the
 * dealWith flag lets only one non-cancel update drive the chain.
 */
package com.bilibili.bilipay.google.play.upgrade.chain.handler

import android.app.Activity
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.context.AppContext
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.R
import com.bilibili.bilipay.google.play.google.GooglePayError
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.PurchaseModel
import com.bilibili.bilipay.google.play.upgrade.chain.Handler
import com.bilibili.bilipay.google.play.upgrade.isOk
import com.bilibili.bilipay.google.play.upgrade.toBillingFlowParams
import app.executor.MainThreadExecutor
import app.log2.Logger2
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Launches the Google Play purchase flow for the requested product and
 * decides how the chain continues from changes in the observed [PurchaseModel].
 */
class PurchasesHandler constructor(lifecycleOwner: LifecycleOwner?):Handler, Observer<PurchaseModel?> {
    companion object {
        private const val TAG = "PayRealChain"
    }

    /**
     * Set by handle and read when purchase updates arrive; while it is null the callback and chain
     * calls are skipped through safe calls.
     */
    private var mChain: Handler.Chain? = null
    private val client by lazy {
        BillingClientLifecycle.INSTANCE
    }
    /**
     * Set once in handlePurchase and never reset, so at most one non-cancel update proceeds or
     * fails the chain per instance.
     */
    private val dealWith = AtomicBoolean(false)

    init {
        // With a null owner nothing subscribes this handler to the billing client's purchases.
        lifecycleOwner?.let {
            client.mPurchases.observe(lifecycleOwner, this)
        }
    }

    override fun handle(chain: Handler.Chain) {
        Logger2.log(TAG, "PurchasesHandler start")
        mChain = chain
        val context = chain.context
        val request = chain.request

        Logger2.log(TAG, "productId: ${request.productId()}")

        val run = Runnable {
            // If SKU details have not loaded yet, the chain completes without any onPayResult
            // call.
            client.skusWithSkuDetails.value?.let { skuDetails ->
                Logger2.log(TAG, "hasProductId: ${ skuDetails.containsKey(request.productId())}")
                if (skuDetails.containsKey(request.productId())) {
                    val skuDetail = skuDetails[request.productId()]
                    skuDetail?.let {
                        // Assumes the chain context is an Activity.
                        client.launchBillingFlow(context as Activity, it.toBillingFlowParams(request.params));
                    }
                } else {
                    // A product missing from the loaded details is reported as a launch failure
                    // with an empty debug message.
                    mChain?.request?.ref?.get()?.onPayResult(
                        PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR,
                        context?.getString(R.string.pay_callback_msg_google_pay_purchase_exception),
                        GooglePayError.ERROR_LAUNCH_PURCHASE.code(), "")
                    chain.onComplete()
                }
            } ?: run {
                chain.onComplete()
            }
        }

        MainThreadExecutor.post(0, run)
    }

    override fun destroy() {}

    @Synchronized
    override fun onChanged(model: PurchaseModel?) {
        Logger2.log(TAG, "PurchasesHandler onChanged: ${model?.billingResult?.responseCode} ")
        handlePurchase(model)
        // handlePurchase ignores a null model; destroy is then called.
        if (model == null) {
            destroy()
        }
    }

    /**
     * Deal with GooglePay issue purchase model
     */
    private fun handlePurchase(model: PurchaseModel?) {
        model?.let {
            val responseCode: Int = it.billingResult.responseCode;
            val debugMessage: String = it.billingResult.debugMessage
            val ref = mChain?.request?.ref
            val callback = ref?.get()
            val context = mChain?.context

            // Report the purchase update to the pay tracker
            MainThreadExecutor.post(1, Runnable {
                // No tracking event is sent when no application is available.
                val application = AppContext.getApplication() ?: return@Runnable
                val eventName = application.getString(R.string.bili_pay_google_pay_track)
                val subEvent = HashMap<String, String>()
                try {
                    subEvent["subEvent"] = "PurchasesHandler"
                    subEvent["isSuccess"] = it.billingResult.isOk().toString()
                    // Only the first purchase's token is reported, or an empty string when there
                    // is none.
                    subEvent["purchaseToken"] = it.purchases?.firstOrNull()?.purchaseToken ?: ""
                    subEvent["chain"] = mChain?.chainName ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Kabuto.payTracker?.reportTrackT(eventName, subEvent)
            })

            Logger2.log(TAG, "onPurchasesUpdated: $responseCode $debugMessage");
            // The user canceled the purchase flow
            if (responseCode == BillingResponseCode.USER_CANCELED) {
                callback?.onPayResult(PaymentChannel.PayStatus.FAIL_USER_CANCEL, context?.getString(R.string.pay_callback_msg_google_pay_purchase_exception), GooglePayError.ERROR_LAUNCH_PURCHASE.code(), "")
                mChain?.onComplete()
                return
            }

            // Only the first update with a non-empty (or missing) purchase list is handled
            if (it.purchases?.isEmpty() == true || dealWith.getAndSet(true)) {
                return
            }

            // On success the next handler takes over; otherwise the raw billing response code and
            // debug message reach the callback.
            if (it.billingResult.isOk()) {
                mChain?.proceed()
            } else {
                callback?.onPayResult(PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR, context?.getString(R.string.pay_callback_msg_google_pay_purchase_exception), responseCode, debugMessage)
                mChain?.onComplete()
            }
        }
    }
}
