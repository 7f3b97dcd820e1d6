package com.bilibili.bilipay.utils

import app.context.AppContext
import app.context.BasePreferences
import com.alibaba.fastjson.JSON
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.api.BiliPayApiService
import com.bilibili.bilipay.api.BilipayApiDataCallback
import com.bilibili.bilipay.base.utils.NetworkUtils
import json.JsArgs
import okhttp3.MediaType
import service.ServiceCreator

/**
 * Refreshes the cached list of all pay channels that LocalCashierRepo reads
 * (preferences "bilibili.bilipay.preference", key "allChannels").
 */
object PreLoadChannelConfig {
    private const val PREFERENCE_NAME = "bilibili.bilipay.preference"
    private const val KEY_ALL_CHANNELS = "allChannels"

    @JvmStatic
    fun preloadCacheV2() {
        val application = AppContext.getApplication() ?: return
        val request = JsArgs()
        Kabuto.accessProvider.invoke()?.let { request.put("accessKey", it) }
        val body = NetworkUtils.createJsonRequestBodyWithCommonParam(
            MediaType.parse("application/json"), JSON.toJSONString(request)
        )
        ServiceCreator.create(BiliPayApiService::class.java).getPayChannelAllV2(body)
            .enqueue(object : BilipayApiDataCallback<JsArgs>() {
                override fun onDataSuccess(data: JsArgs) {
                    BasePreferences(application, PREFERENCE_NAME).preferences.edit()
                        .putString(KEY_ALL_CHANNELS, data.toJson()).apply()
                }

                override fun onError(t: Throwable?) {
                }
            })
    }
}
