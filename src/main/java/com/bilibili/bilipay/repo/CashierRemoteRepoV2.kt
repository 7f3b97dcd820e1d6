/*
 * Sends cashier requests through a lazily created API service and reports each outcome to an
 * optional Callback. getPayParam picks one of three endpoints by channel, and every successful
 * response stores its queryOrderReqVO in shared state. queryPayResult and queryContactResult send
 * only when that state is set, so they depend on an earlier getPayParam success. For quick-pay
 * error code 8007000015, the error's data is taken as the pay info, and retryQueryPayResult polls
 * until the order is SUCCESS or CONFIRMED or the retry limit is passed.
 */
package com.bilibili.bilipay.repo

import com.alibaba.fastjson.JSON
import json.JsArgs
import com.bilibili.bilipay.PayChannelManager
import com.bilibili.bilipay.api.BiliPayApiService
import com.bilibili.bilipay.api.BilipayApiDataCallback
import com.bilibili.bilipay.api.PaymentApiException
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import com.bilibili.bilipay.base.utils.NetworkUtils
import com.bilibili.bilipay.callback.Callback
import com.bilibili.bilipay.entity.CashierInfo
import com.bilibili.bilipay.entity.ResultOrderPayment
import com.bilibili.bilipay.entity.ResultQueryContact
import com.bilibili.bilipay.entity.ResultQueryPay
import com.bilibili.bilipay.entity.channelList
import app.interceptor.RequestCacheConfig
import okhttp3.MediaType
import service.ServiceCreator
import app.executor.MainThreadExecutor

class CashierRemoteRepoV2 : CashierRepo {

    /**
     * Order-query body from the latest pay-param response or quick-pay error data; each such
     * result overwrites it, and the query methods send nothing while it is null.
     */
    private var queryOrderReqVo: JsArgs? = null

    private val mBilipayApiService: BiliPayApiService by lazy {
        ServiceCreator.create(BiliPayApiService::class.java)
    }

    private val payChannelManager = PayChannelManager
    /**
     * Read once from the config map, storing "3" under the key when absent; a non-integer value
     * falls back to 3. Since retryOrFail fails only when count > retryCount, a limit of 3 allows
     * attempts at counts 0 through 4: five queries before onFailed.
     */
    internal val retryCount by lazy {
        RequestCacheConfig.value.getOrPut(
            "pay_quick_pay_ali_retry_count",
            "3"
        ).toIntOrNull() ?: 3
    }

    /**
     * The whole request becomes the JSON body with common params added, while its "cookie" field
     * is also passed separately; channelList() is invoked on the data before the callback receives
     * it.
     */
    override fun queryPayChannelInfo(request: JsArgs, callback: Callback<CashierInfo>?) {
        val json = JSON.toJSONString(request)
        val requestBody = NetworkUtils.createJsonRequestBodyWithCommonParam(
            MediaType.parse("application/json"), json
        )
        mBilipayApiService.getPayChannelInfoV2(requestBody, request.getString("cookie"))
            .enqueue(object : BilipayApiDataCallback<CashierInfo>() {
                override fun onError(t: Throwable) {
                    callback?.onFailed(t)
                }

                override fun onDataSuccess(data: CashierInfo) {
                    data.channelList()
                    callback?.onSuccess(data)
                }
            })
    }

    /**
     * The "payChannel" field picks the endpoint: contract channels are checked first, so a channel
     * that is both contract and quick pay goes to getContractParam. Quick pay applies when either
     * the channel info or the manager says so, and any other channel uses the plain pay-param API.
     * Each branch stores queryOrderReqVO before onSuccess, so a query started from the callback
     * finds it set.
     */
    override fun getPayParam(
        channelInfo: ChannelInfo, request: JsArgs, callback: Callback<ChannelPayInfo>?
    ) {
        val json = JSON.toJSONString(request)
        val requestBody = NetworkUtils.createJsonRequestBodyWithCommonParam(
            MediaType.parse("application/json"), json
        )

        if (payChannelManager.isContractChannel(request.getString("payChannel"))) {
            mBilipayApiService.getContractParam(requestBody, request.getString("cookie"))
                .enqueue(object : BilipayApiDataCallback<ChannelPayInfo>() {
                    override fun onError(error: Throwable) {
                        callback?.onFailed(error)
                    }

                    override fun onDataSuccess(response: ChannelPayInfo) {
                        queryOrderReqVo = response.queryOrderReqVO
                        callback?.onSuccess(response)
                    }
                })
        } else if (channelInfo.isUseQuickPay() || payChannelManager.isQuickPayChannel(request.getString("payChannel"))) {
            // 快捷支付调取快捷支付的接口
            mBilipayApiService.getQuickPayResult(requestBody, request.getString("cookie"))
                .enqueue(object : BilipayApiDataCallback<ChannelPayInfo>() {
                    override fun onError(error: Throwable) {
                        error.let {
                            if (it is PaymentApiException) {
                                // This code is not passed on as a failure; the order is confirmed
                                // by polling instead. Any other code, or any other Throwable, goes
                                // to onFailed.
                                if (it.code == 8007000015L) {
                                    quickPayWithException(it, callback)
                                    // Keeps onFailed from also firing for this error.
                                    return
                                }
                            }
                            callback?.onFailed(error)
                        }
                    }

                    override fun onDataSuccess(response: ChannelPayInfo) {
                        queryOrderReqVo = response.queryOrderReqVO
                        callback?.onSuccess(response)
                    }
                })
        } else {
            mBilipayApiService.getPayParam(requestBody, request.getString("cookie"))
                .enqueue(object : BilipayApiDataCallback<ChannelPayInfo>() {
                    override fun onError(error: Throwable) {
                        callback?.onFailed(error)
                    }

                    override fun onDataSuccess(response: ChannelPayInfo) {
                        queryOrderReqVo = response.queryOrderReqVO
                        callback?.onSuccess(response)
                    }
                })
        }
    }

    /**
     * Work is posted to MainThreadExecutor, so it starts after the current callback returns. The
     * error data is parsed into ChannelPayInfo, and its queryOrderReqVO replaces the stored one
     * that retryQueryPayResult sends. The parsed info, not the failed response, is what the
     * caller's onSuccess receives.
     */
    private fun quickPayWithException(
        exception: PaymentApiException, callback: Callback<ChannelPayInfo>?
    ) {
        MainThreadExecutor.post(3) {
            val channelInfo = JSON.parseObject(exception.data, ChannelPayInfo::class.java)
            queryOrderReqVo = channelInfo.queryOrderReqVO
            retryQueryPayResult(0, channelInfo, object : Callback<ResultOrderPayment> {
                override fun onFailed(error: Throwable?) {
                    callback?.onFailed(error)
                }

                override fun onSuccess(t: ResultOrderPayment?) {
                    channelInfo.payStatus = t?.payStatus?.toInt() ?: 0
                    callback?.onSuccess(channelInfo)
                }

            })
        }
    }

    /**
     * Uses the body without common params. When nothing is stored, it returns without calling
     * back, so the caller's callback is never invoked.
     */
    override fun queryPayResult(callback: Callback<ResultQueryPay>?) {
        if (queryOrderReqVo != null) {
            val json = JSON.toJSONString(queryOrderReqVo)
            val body = NetworkUtils.createRequestBody(MediaType.parse("application/json"), json)
            mBilipayApiService.queryPayResult(body)
                .enqueue(object : BilipayApiDataCallback<ResultQueryPay>() {
                    override fun onError(t: Throwable) {
                        callback?.onFailed(t)
                    }

                    override fun onDataSuccess(data: ResultQueryPay) {
                        callback?.onSuccess(data)
                    }
                })
        }
    }

    /**
     * Same flow as queryPayResult against the contract-result endpoint, and equally silent when no
     * query body is stored.
     */
    override fun queryContactResult(callback: Callback<ResultQueryContact>?) {
        if (queryOrderReqVo != null) {
            val json = JSON.toJSONString(queryOrderReqVo)
            val body = NetworkUtils.createRequestBody(MediaType.parse("application/json"), json)
            mBilipayApiService.queryContractResult(body)
                .enqueue(object : BilipayApiDataCallback<ResultQueryContact>() {
                    override fun onError(t: Throwable) {
                        callback?.onFailed(t)
                    }

                    override fun onDataSuccess(data: ResultQueryContact) {
                        callback?.onSuccess(data)
                    }
                })
        }
    }

    /**
     * count is the number of attempts already made. A network error, a status other than SUCCESS
     * or CONFIRMED, or no entry for the order all go through retryOrFail. If queryOrderReqVo is
     * null at any attempt, nothing is sent and the callback is never invoked.
     */
    fun retryQueryPayResult(
        count: Int,
        channelInfo: ChannelPayInfo,
        callback: Callback<ResultOrderPayment>
    ) {
        if (queryOrderReqVo != null) {
            val json = JSON.toJSONString(queryOrderReqVo)
            val body = NetworkUtils.createRequestBody(MediaType.parse("application/json"), json)
            mBilipayApiService.queryPayResult(body)
                .enqueue(object : BilipayApiDataCallback<ResultQueryPay>() {
                    private fun retryOrFail(throwable: Throwable?) {
                        // Checked before scheduling, so the attempt with count equal to retryCount
                        // still gets one more retry.
                        if (count > retryCount) {
                            callback.onFailed(throwable)
                        } else {
                            //失败重试候再获取失败时，重新执行重试逻辑
                            MainThreadExecutor.postDelayed(
                                3, {
                                    // Each retry re-reads queryOrderReqVo, so a getPayParam
                                    // success in between changes which order is queried, while
                                    // matching still uses channelInfo.orderId.
                                    retryQueryPayResult(count + 1, channelInfo, callback)
                                }, 1000L
                            )
                        }
                    }

                    override fun onError(t: Throwable) {
                        retryOrFail(t)
                    }

                    override fun onDataSuccess(data: ResultQueryPay) {
                        // Only the entry for this orderId counts. If none matches, or orders is
                        // null, the query is retried like a network error.
                        val paymentInfo =
                            data.orders?.firstOrNull { it.orderId == channelInfo.orderId }
                        if (paymentInfo != null) {
                            if ("SUCCESS" != paymentInfo.payStatus
                                && "CONFIRMED" != paymentInfo.payStatus
                            ) {
                                // A numeric status is reused as the error code; otherwise the code
                                // is 0.
                                val error = PaymentApiException(
                                    paymentInfo.payStatus.toLongOrNull() ?: 0L, "订单验证失败", ""
                                )
                                retryOrFail(error)
                            } else {
                                callback.onSuccess(paymentInfo)
                            }
                        } else {
                            retryOrFail(PaymentApiException(0L, "订单验证失败", ""))
                        }
                    }
                })
        }
    }
}
