/*
 * Adds callInvoke, which enqueues a call and routes errors to failure and non-null data to
 * success; both default to no-ops.
 */
@file:JvmName("CallBackExtensionKt")

package com.bilibili.bilipay.api

import retrofit2.Call

fun <T> Call<PaymentResponse<T>>.callInvoke(
    success: (T) -> Unit = {},
    failure: (Throwable) -> Unit = {}
) {
    enqueue(object : BilipayApiDataCallback<T>() {
        override fun onError(e: Throwable) {
            failure(e)
        }

        override fun onDataSuccess(data: T & Any) {
            success(data)
        }
    })
}
