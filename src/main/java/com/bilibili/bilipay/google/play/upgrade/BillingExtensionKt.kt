/*
 * Adapts pay info to Play Billing: it builds SKU query parameters, tests a result for OK, and
 * turns queried SkuDetails into purchase-flow parameters, setting an old SKU to replace when one
 * is given.
 */
@file:JvmName("BillingExtensionKt")

package com.bilibili.bilipay.google.play.upgrade

import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.bilibili.bilipay.base.entity.ChannelPayInfo

/**
 * subscribeType 为 1 时查询订阅商品,否则查询应用内商品
 */
fun ChannelPayInfo?.build(searchList: List<String>): SkuDetailsParams {
    // A null receiver or null subscribeType counts as 0, so the query falls back to in-app
    // products.
    val payType = this?.subscribeType?:0
    val params = SkuDetailsParams.newBuilder()
    if (payType == 1) {
        params.setType(BillingClient.SkuType.SUBS)
    } else {
        params.setType(BillingClient.SkuType.INAPP)
    }
    params.setSkusList(searchList)
    return params.build()
}

fun BillingResult.isOk(): Boolean {
    return this.responseCode == BillingClient.BillingResponseCode.OK
}


fun SkuDetails.toBillingFlowParams(params: ChannelPayInfo?): BillingFlowParams {
    val builder = BillingFlowParams.newBuilder().setSkuDetails(this)
    val googleVO = params?.googlePaySubVO
    // The old SKU is set only when it differs from the SKU being bought; the proration mode then
    // defaults to 0 if missing.
    if (googleVO != null && googleVO.oldProductId != this.sku ) {
        builder.setOldSku(googleVO.oldProductId, googleVO.oldPurchaseToken)
        builder.setReplaceSkusProrationMode(googleVO.suPurchaseModel ?: 0)
    }
    return builder.build()
}
