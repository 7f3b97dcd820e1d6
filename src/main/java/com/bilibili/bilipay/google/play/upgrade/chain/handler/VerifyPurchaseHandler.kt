/*
 * Verifies the first purchase held by the billing lifecycle against the backend, then either moves
 * the chain on or ends it. handle reads the current purchases and hands the first one to
 * verifyPurchase, which calls the pay API service. On success the response data is stored on the
 * request and the chain proceeds. On failure it retries once after a delay, or reports the failure
 * through the PaymentCallback kept on the request and completes the chain. mRetryTimes and
 * mContext are state shared across these calls.
 */
package com.bilibili.bilipay.google.play.upgrade.chain.handler

import android.content.Context
import com.android.billingclient.api.Purchase
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.api.PaymentApiException
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.R
import com.bilibili.bilipay.google.play.api.GooglePayApiService
import com.bilibili.bilipay.google.play.api.verifyPurchaseInvoke
import com.bilibili.bilipay.google.play.google.GooglePayError
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.PurchaseModel
import com.bilibili.bilipay.google.play.upgrade.chain.Handler
import app.context.AppContext
import service.ServiceCreator
import app.executor.MainThreadExecutor
import app.log2.Logger2

/**
 *   Verify and callback for purchase.
 *
 */
class VerifyPurchaseHandler : Handler {

    /**
     * Retry verify the purchase asynchronously.
     *
     * @param purchase The purchase what you want to verify.
     */
    private fun retryVerifyPurchase(purchase: Purchase, chain: Handler.Chain) {
        // Runs the retry 1000 ms later on the main thread. The counter is raised inside the task,
        // so the retry's own failure sees the raised count.
        MainThreadExecutor.postDelayed(3, {
            mRetryTimes++
            verifyPurchase(purchase, chain)
        }, 1000)
    }

    /**
     * Verify the purchase.
     *
     * @param purchase  The purchase what you want to verify.
     */
    private fun verifyPurchase(purchase: Purchase, chain: Handler.Chain) {
        val request = chain.request
        // When params or txId is null, toString yields the text "null", so only accessKey can make
        // the double-bang calls below throw.
        val txId = request.params?.txId.toString()
        val accessKey = request.accessKey
        val ref = request.ref.get()
        // If the weak-style ref has been cleared, results are still tracked and the chain still
        // completes, but no caller is told.
        val makeSureNow = ref as PaymentCallback?
        val payService = ServiceCreator.create(GooglePayApiService::class.java)
        payService.verifyPurchaseInvoke(purchase, accessKey!!, txId!!, { data ->
            Logger2.log("PayRealChain", "success: $data")
            request.data = data
            reportResult(true, chain)
            chain.proceed()
        } , { exception ->
            Logger2.log("PayRealChain", "购买后验证错误. 重试验证...")
            // A null exception leaves the chain as it is: there is no retry, no report and no
            // completion.
            if (exception != null) {
                if (PaymentApiException::class.java.isInstance(exception)) {
                    val e = exception as PaymentApiException?
                    Logger2.log("PayRealChain", "Error code: " + e!!.code + "  Error msg: exception.showMsg")
                    // Despite its name, a match on this code stops at once without retrying and
                    // tells the caller that verification is still in progress.
                    if (e.code == RETRY_CODE) {
                        reportResult(false, chain)
                        makeSureNow?.onPayResult(PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR, mContext?.getString(R.string.pay_callback_msg_google_pay_verify_ing), GooglePayError.ERROR_VERIFY_ING.code(), exception.message)
                        chain.onComplete()
                        return@verifyPurchaseInvoke
                    }
                } else {
                    Logger2.log("PayRealChain", "Error msg: " + exception.message)
                }
                // mRetryTimes starts at 0, so the first ordinary failure retries (0 < 1) and the
                // next one fails for good (1 < 1 is false).
                if (mRetryTimes < RETRY_TIMES) {
                    Logger2.log("PayRealChain", "购买后验证错误. 重试验证...")
                    retryVerifyPurchase(purchase, chain)
                } else {
                    Logger2.log("PayRealChain", "购买后验证错误(重试后).")
                    reportResult(false, chain)
                    makeSureNow?.onPayResult(PaymentChannel.PayStatus.FAIL_GOOGLE_PAY_ERROR, mContext?.getString(R.string.pay_callback_msg_google_pay_verify_fail), GooglePayError.ERROR_VERIFY_PAYLOAD.code(), exception?.message)
                    chain.onComplete()
                }
            }
        })
    }

    internal var mContext: Context? = null
    /**
     * Belongs to this handler instance and is only ever increased, so it counts retries across
     * every verification this instance runs.
     */
    internal var mRetryTimes: Int = 0

    private val client: BillingClientLifecycle by lazy { BillingClientLifecycle.INSTANCE }

    override fun handle(chain: Handler.Chain) {
        Logger2.log("PayRealChain", "VerifyPurchaseHandler  handle ")
        mContext = chain.context
        // Comes from the shared BillingClientLifecycle singleton. A missing value takes the else
        // branch and ends the chain with no callback.
        val purchaseModel = client.mPurchases.value as PurchaseModel?
        if (purchaseModel != null) {
            purchaseModel.purchases?.let { purchaseList ->
                if (purchaseList.isEmpty()) {
                    // IAP商品列表为空
                    reportResult(false, chain)
                    // An empty purchase list is tracked as a failure but reported to the caller as
                    // a successful payment.
                    val makeSureNow = chain.request.ref.get() as PaymentCallback?
                    makeSureNow?.onPayResult(PaymentChannel.PayStatus.SUC, chain.context?.getString(R.string.pay_callback_msg_pay_suc), GooglePayError.SUC.code(), null)
                    chain.onComplete()
                    return
                }
            }
            // Only the first purchase is verified. When purchases is null, nothing further runs
            // here.
            val purchase = purchaseModel.purchases?.firstOrNull()
            purchase?.let {
                verifyPurchase(it, chain)
            }
        } else {
            chain.onComplete()
        }
    }

    private fun reportResult(isSuccess: Boolean, chain: Handler.Chain) {
        // Nothing is sent when the tracking page name cannot be read because no application is
        // available.
        MainThreadExecutor.post(1, {
            val pageName = AppContext.getApplication()?.getString(R.string.bili_pay_google_pay_track)
            pageName?.let {
                val options = mutableMapOf<String, String>()

                try {
                    options["subEvent"] = "VerifyPurchaseHandler"
                    options["isSuccess"] = isSuccess.toString()
                    // A missing chain name is sent as an empty string.
                    options["chain"] = chain.chainName ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                Kabuto.payTracker?.reportTrackT(pageName, options)
            }
        })
    }

    override fun destroy() {

    }

    companion object {

        private const val RETRY_CODE = 8004010082

        private const val RETRY_TIMES = 1
    }
}
