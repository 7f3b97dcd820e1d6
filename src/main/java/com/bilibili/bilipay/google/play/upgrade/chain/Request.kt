/*
 * Holds the data that handlers share while an order is processed. The pay info, access key and
 * product ids are fixed at construction, and there are mutable slots for the consume result and
 * the purchases.
 */
package com.bilibili.bilipay.google.play.upgrade.chain

import com.android.billingclient.api.Purchase
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.base.PaymentCallback
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import com.bilibili.bilipay.google.play.iap.VerifyConsumeResult

import java.lang.ref.SoftReference

/**
 * 请求对象, 存放获取商品订单需要的所有数据
 *
 * 职责: 共享数据
 */
class Request(
    val params: ChannelPayInfo?,
    callBack: PaymentCallback?,
    val accessKey: String,
    val productIds: MutableList<String>
) {
    // 订单回调
    val ref: SoftReference<PaymentCallback?> = SoftReference(callBack)

    // 消费结果
    var data: VerifyConsumeResult? = null

    // 订单成功数据
    var purchases: MutableList<Purchase>? = null

    constructor() : this(null, null,Kabuto.accessProvider.invoke() ?: "", mutableListOf())

    /**
     * Like the no-argument constructor, this one starts with an empty productIds list and reads
     * the access key from Kabuto's provider.
     */
    constructor(
        callBack: PaymentCallback?
    ) : this(null, callBack, Kabuto.accessProvider.invoke() ?: "", mutableListOf())

    fun onDestroy() {
        // Drops the callback, so ref.get() returns null afterwards.
        ref.clear()
    }

    fun productId(): String {
        // Throws NoSuchElementException while productIds is empty, which is the case after either
        // secondary constructor.
        return productIds.first()
    }
}
