/*
 * Queries Google Play product details and publishes them through the shared BillingClientLifecycle
 * LiveData, a map from SKU id to SkuDetails. queryInfo and querySub differ only in subscribeType,
 * 0 or 1. Each runs a SkuRealChain for the given SKUs and then schedules queryChain. Callers
 * receive results by calling bindLifeCycle on a LifecycleOwner.
 */
package com.bilibili.bilipay.google.play

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import app.context.AppContext
import app.util2.ProcessUtils
import com.android.billingclient.api.SkuDetails
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import com.bilibili.bilipay.google.play.upgrade.BillingClientLifecycle
import com.bilibili.bilipay.google.play.upgrade.chain.QueryChain
import com.bilibili.bilipay.google.play.upgrade.chain.Request
import com.bilibili.bilipay.google.play.upgrade.chain.SkuRealChain
import app.executor.MainThreadExecutor

object GPBillingManager {
    /**
     * The observation follows the owner's lifecycle, so the observer is removed automatically when
     * the owner is destroyed.
     */
    fun LifecycleOwner.bindLifeCycle(observer: Observer<Map<String, SkuDetails>>) {
        BillingClientLifecycle.INSTANCE.skusWithSkuDetails.observe(this, observer)
    }

    fun queryChain() {
        MainThreadExecutor.postDelayed(0, {
            // Outside the main process the posted task does nothing; inside it, a missing
            // application context throws.
            if (ProcessUtils.isMainProcess()) {
                val context = AppContext.getApplication()?.applicationContext
                    ?: throw IllegalArgumentException("Required value was null.".toString())
                val queryChain = QueryChain(context)
                queryChain.proceed()
            }
        }, 1000)

    }

    /**
     * 查询商品信息（subscribeType = 0）
     *
     * @param skuList google支付后台配置的商品ID skuId
     */
    fun queryInfo(skuList: List<String>, context: Context) {
        val info = ChannelPayInfo()
        info.subscribeType = 0
        // The access key falls back to an empty string when the provider returns null; a
        // non-String value would throw ClassCastException.
        val realChain = SkuRealChain(
            context, Request(
                info,
                object : PaymentCallback {
                    override fun onPayResult(
                        status: PaymentChannel.PayStatus?,
                        msg: String?,
                        code: Int,
                        extras: String?
                    ) {
                        if (status != PaymentChannel.PayStatus.SUC) {
                            // On a non-success status an empty map is published only if no value
                            // exists yet, so observers still get a value without earlier results
                            // being overwritten.
                            if (BillingClientLifecycle.INSTANCE.skusWithSkuDetails.value == null) {
                                BillingClientLifecycle.INSTANCE.skusWithSkuDetails.value = HashMap()
                            }
                        }
                    }
                }, Kabuto.accessProvider() as String? ?: "", skuList.toMutableList(),
            )
        )
        realChain.proceed()
        // The QueryChain is scheduled once proceed returns, whatever the outcome of the SKU chain.
        GPBillingManager.queryChain()
    }

    /**
     * 查询订阅商品信息（subscribeType = 1）
     */
    fun querySub(skuList: List<String>, context: Context) {
        val info = ChannelPayInfo()
        info.subscribeType = 1
        val realChain = SkuRealChain(
            context, Request(
                info,
                object : PaymentCallback {
                    override fun onPayResult(
                        status: PaymentChannel.PayStatus?,
                        msg: String?,
                        code: Int,
                        extras: String?
                    ) {
                        if (status != PaymentChannel.PayStatus.SUC) {
                            // Same fallback as in queryInfo: an empty map is set only when the
                            // LiveData holds no value yet.
                            if (BillingClientLifecycle.INSTANCE.skusWithSkuDetails.value == null) {
                                BillingClientLifecycle.INSTANCE.skusWithSkuDetails.value = HashMap()
                            }
                        }
                    }
                }, Kabuto.accessProvider() as String? ?: "", skuList.toMutableList(),
            )
        )
        realChain.proceed()
        GPBillingManager.queryChain()

    }
}
