/*
 * Collects pay-flow tracking helpers as top-level functions under the NeuronsUtilKt class name for
 * Java callers. constructReportParams turns JsArgs order fields into a flat string map.
 * payProcessSentinelReport adds an outcome and a sub-event to that map and reports it under
 * NeuronsUtil.BILI_PAY_EVENT_ID. trackLink lets a caller fill its own map and sends it on the main
 * thread under the link-track resource string. The sub-event constants name the stages passed in
 * as subEvent.
 */
@file:JvmName("NeuronsUtilKt")

package com.bilibili.bilipay.utils

import json.JsArgs
import app.context.AppContext
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.R
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.base.entity.ChannelPayInfo
import app.executor.MainThreadExecutor

private const val PAY_PROCESS_EVENT = "payProcess"// 支付流程埋点
const val ORDER_PARAMS_SUBEVENT = "orderPayParam"// 初始化参数埋点
const val START_THIRD_PAYMENT = "startPayChannel"// 拉起第三方支付
const val QUERY_CHANNEL = "queryPayChannelInfo"//请求渠道
const val CLICK_PAY_BTN_SUBEVENT = "clickPayBtn"// 点击结算台支付按钮
const val PAY_RESULT_SUBEVENT = "payResult"// 调用原生onPayResult回调
const val START_PAY_SUBEVENT = "startPay"// 调用起支付的时间节点
const val QUERY_PAY_RESULT = "query_pay_result"// 查询支付结果的时间节点
const val START_QUERY_PAY_RESULT = "start_query_pay_result"// 查询支付结果的时间节点
const val PAY_PAY_API = "payplatform/pay/pay"// pay接口

/**
 * Each of the twelve keys is always written, with "" standing in for a missing field. The
 * "channel" argument is stored under the key "payChannel".
 */
fun constructReportParams(data: JsArgs): HashMap<String, String> {
    val map = HashMap<String, String>()
    map["customerId"] = data.getString("customerId") ?: ""
    map["orderId"] = data.getString("orderId") ?: ""
    map["payChannel"] = data.getString("channel") ?: ""
    map["serviceType"] = data.getString("serviceType") ?: ""
    map["deviceType"] = data.getString("deviceType") ?: ""
    map["feeType"] = data.getString("feeType") ?: ""
    map["cashierTheme"] = data.getString("cashierTheme") ?: ""
    map["showTitle"] = data.getString("showTitle") ?: ""
    map["deviceInfo"] = data.getString("deviceInfo") ?: ""
    map["orderExpire"] = data.getString("orderExpire") ?: ""
    map["payAmount"] = data.getString("payAmount") ?: ""
    map["productId"] = data.getString("productId") ?: ""
    return map
}

/**
 * payProcess
 * @param any 过程中携带的数据，可以是，JSArgs,ChannelInfo 或者 ChannelPayInfo
 */
fun payProcessSentinelReport(any: Any?, subEvent: String, cashierType: String, isSuccess: Boolean) {
    // A null payload produces no report at all.
    if (any == null) {
        return
    }
    // Only the JsArgs branch carries the full order fields and the cashier type. The two channel
    // branches send just channel, isSuccess and subEvent. Payloads of any other type fall through
    // every branch and are silently ignored.
    if (any is JsArgs) {
        val map = constructReportParams(any)
        map["type"] = cashierType
        map["isSuccess"] = isSuccess.toString()
        map["subEvent"] = subEvent
        Kabuto.payTracker?.reportTrackT(NeuronsUtil.BILI_PAY_EVENT_ID, map)
    } else if (any is ChannelInfo) {
        val map = HashMap<String, String>()
        map["channel"] = any.payChannel
        map["isSuccess"] = isSuccess.toString()
        map["subEvent"] = subEvent
        Kabuto.payTracker?.reportTrackT(NeuronsUtil.BILI_PAY_EVENT_ID, map)
    } else if (any is ChannelPayInfo) {
        val map = HashMap<String, String>()
        map["channel"] = any.payChannel
        map["isSuccess"] = isSuccess.toString()
        map["subEvent"] = subEvent
        Kabuto.payTracker?.reportTrackT(NeuronsUtil.BILI_PAY_EVENT_ID, map)
    }
}

fun trackLink(function: HashMap<String, String>.() -> Unit) {
    // This behaves like NeuronsUtil.trackT with the event id fixed to the link-track string. The
    // string is read when the task runs, and nothing is sent if the application is null then.
    MainThreadExecutor.post(1, Runnable {
        AppContext.application?.let {
            // 一个模版事件.
            val trackTemplate = it.getString(R.string.bili_pay_link_track)
                trackTemplate.let { template ->
                    val map = HashMap<String, String>()
                    try {
                        // Builder exceptions are printed, and the partially filled map is still
                        // reported.
                        function.invoke(map)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Kabuto.payTracker?.reportTrackT(
                        template,
                        map
                    )
                }
        }
    })
}
