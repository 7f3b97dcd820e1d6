@file:JvmName("CallBackExtensionKt")

package com.bilibili.bilipay.api

import network.Poster

/**
 * Both handlers default to doing nothing, so a caller may pass only one.
 */
fun <T> Poster<PaymentResponse<T>>.callInvoke(
    success: (T) -> Unit = {},
    failure: (Throwable) -> Unit = {}
) {
    enqueue(object : BilipayApiDataCallback<T>() {
        override fun onError(e: Throwable) {
            failure(e)
        }

        override fun onDataSuccess(data: T) {
            success(data)
        }
    })
}
