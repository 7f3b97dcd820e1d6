/*
 * Builds and sends Google Play purchase reports through GooglePayApiService. Each extension
 * function fills a JsArgs map and turns it into a JSON string, then wraps it via NetworkUtils with
 * the common parameters. It then calls the matching service method and hands the result to
 * callInvoke with the caller's success and failure callbacks. Every body carries the current time
 * in milliseconds, a fresh random traceId and the access key. The callbacks default to doing
 * nothing, so callers may omit either one.
 */
package com.bilibili.bilipay.google.play.api

import json.JsArgs
import json.JsonMapFactory
import com.android.billingclient.api.Purchase
import com.bilibili.bilipay.api.callInvoke
import com.bilibili.bilipay.base.utils.NetworkUtils
import com.bilibili.bilipay.google.play.iap.ArtificialResult
import com.bilibili.bilipay.google.play.iap.CompensatePurchaseResult
import com.bilibili.bilipay.google.play.iap.VerifyConsumeResult
import java.util.UUID
import okhttp3.MediaType

/**
 * Media type shared by all three request bodies.
 */
private const val CONTENT_TYPE_JSON = "application/json"

fun GooglePayApiService.artificialGooglePlayDataInvoke(
        allPurchase: List<Purchase>,
        mAccessKey: String,
        success: (CompensatePurchaseResult) -> Unit = {},
        failure: (Throwable) -> Unit = {}
) {
    val paramMap: MutableMap<String, Any> = JsArgs()
    // Puts the Purchase objects themselves, not their originalJson strings, so their JSON form is
    // whatever JsonMapFactory makes of them.
    paramMap.put("purchaseDatas", allPurchase)
    paramMap.put("timestamp", System.currentTimeMillis())
    paramMap.put("traceId", UUID.randomUUID().toString())
    paramMap.put("accessKey", mAccessKey)
    val body = JsonMapFactory.toJsonString(paramMap)
    val request = artificialGooglePlayData(NetworkUtils.createJsonRequestBodyWithCommonParam(MediaType.parse(CONTENT_TYPE_JSON), body))
    request.callInvoke(success, failure)
}

fun GooglePayApiService.artificialSingleInvoke(
        purchase: Purchase,
        mAccessKey: String,
        success: (ArtificialResult) -> Unit = {},
        failure: (Throwable) -> Unit = {},
) {
    val paramMap: MutableMap<String, Any> = JsArgs()
    // The raw originalJson goes with its signature, since the Play signature covers that exact
    // string.
    paramMap.put("purchaseData", purchase.originalJson)
    paramMap.put("dataSignature", purchase.signature)
    paramMap.put("timestamp", System.currentTimeMillis())
    paramMap.put("traceId", UUID.randomUUID().toString())
    paramMap.put("accessKey", mAccessKey)
    val body = JsonMapFactory.toJsonString(paramMap)
    val request = artificialSingle(NetworkUtils.createJsonRequestBodyWithCommonParam(MediaType.parse(CONTENT_TYPE_JSON), body))
    request.callInvoke(success, failure)
}


fun GooglePayApiService.verifyPurchaseInvoke(
        purchase: Purchase,
        mAccessKey: String,
        txid: String,
        success: (VerifyConsumeResult) -> Unit = {},
        failure: (Throwable) -> Unit = {},
) {
    val paramMap: MutableMap<String, Any> = JsArgs()
    // The txId is the only body field this call adds to those of artificialSingleInvoke.
    paramMap.put("txId", txid)
    paramMap.put("purchaseData", purchase.originalJson)
    paramMap.put("dataSignature", purchase.signature)
    paramMap.put("timestamp", System.currentTimeMillis())
    paramMap.put("traceId", UUID.randomUUID().toString())
    paramMap.put("accessKey", mAccessKey)
    val body = JsonMapFactory.toJsonString(paramMap)
    val request = verifyGooglePlayData(NetworkUtils.createJsonRequestBodyWithCommonParam(MediaType.parse(CONTENT_TYPE_JSON), body))
    request.callInvoke(success, failure)
}
