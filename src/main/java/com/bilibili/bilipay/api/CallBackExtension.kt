/*
 * Small helpers for tracking API callbacks: they read a call's request URL, read a response's HTTP
 * code, and send a tracking event under a fixed string resource.
 */
package com.bilibili.bilipay.api

import com.bilibili.bilipay.R
import com.bilibili.bilipay.utils.NeuronsUtil
import retrofit2.Call
import retrofit2.Response
import java.util.HashMap

object CallBackExtension {
    @JvmStatic
    fun <T> requestUrl(call: Call<PaymentResponse<T>>?): String {
        // A null call gives an empty URL.
        call ?: return ""
        return call.request().url().toString()
    }

    @JvmStatic
    fun <T> responseCode(response: Response<PaymentResponse<T>>?): Int {
        // -1 marks a missing response, since no real HTTP status uses it.
        response ?: return -1
        return response.raw().code()
    }

    @JvmStatic
    fun trackT(function: (HashMap<String, String>) -> Unit) {
        NeuronsUtil.trackT(R.string.bili_pay_api_track, function)
    }
}
