/*
 * Rebuilds cashier data from a cached channel list. getMatchedCashierInfo copies customerId and
 * traceId from the request and asks getMatchedChannels, which gives null when the cache lacks
 * payChannels or has expired; otherwise findMatchedChannels keeps channels matching the request's
 * customerId, serviceType and optional range rule, convertChannelInfo fills display strings and
 * instalment prices, and findDefaultPayChannel marks pre-selected ones. convertChannelInfo writes
 * its results back into the cached channel objects.
 */
package com.bilibili.bilipay.utils

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.base.entity.PayEachTermParam
import com.bilibili.bilipay.base.utils.GlobalUtil
import com.bilibili.bilipay.entity.CashierInfo
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object ChannelMatcher {
    /**
     * 判断是否存在对应的数据在缓存
     *
     * @param request 请求中的参数
     * @param cacheData 渠道缓存中的内容
     * @return 匹配的渠道缓存
     */
    @JvmStatic
    fun getMatchedCashierInfo(request: JSONObject, cacheData: JSONObject): CashierInfo {
        val cashierInfo = CashierInfo()
        cashierInfo.channels = getMatchedChannels(request, cacheData)
        cashierInfo.customerId = request.getLongValue("customerId")
        cashierInfo.traceId = request.getString("traceId")
        return cashierInfo
    }

    /**
     * 获取本地缓存支付渠道内容信息，并判断是否符合网络请求中的内容
     *
     * @param params 参数中的内容
     * @param cache 本地的缓存内容
     * @return 匹配的选项卡内容
     */
    private fun getMatchedChannels(params: JSONObject, cache: JSONObject): List<ChannelInfo>? {
        // 若缓存中不包含数据或数据已失效，直接返回null
        val feeTypeSymbolMap = cache.getJSONObject("feeTypeSymbol")
        // null means no usable cache, while an empty list means the cache was valid but nothing
        // matched.
        val channels = cache.getJSONArray("payChannels") ?: return null
        if (!isMatchInTime(cache)) {
            return null
        }
        return findMatchedChannels(params, channels, feeTypeSymbolMap)
    }

    /**
     * 判断是否在请求时间内
     */
    private fun isMatchInTime(cache: JSONObject): Boolean {
        val lastTime = cache.getLongValue("cacheTime")
        val timeOut = cache.getLongValue("exp")
        val now = System.currentTimeMillis()
        // cacheTime is in milliseconds and exp in seconds; e.g. cacheTime 1000 and exp 60 stay
        // valid while now is below 61000. Missing fields read as 0, so a cache without exp is
        // always expired.
        return (now - lastTime) < timeOut * 1000
    }

    /**
     * 过滤对应的渠道信息
     *
     * @param params 参数中的内容
     * @param channels 渠道缓存
     * @return 过滤后的数据
     */
    private fun findMatchedChannels(params: JSONObject, channels: JSONArray, feeTypeSymbolMap: JSONObject): List<ChannelInfo> {
        val customerId = params.getLongValue("customerId")
        val serviceType = params.getLongValue("serviceType")
        val list = ArrayList<ChannelInfo>()
        for (channel in channels) {
            channel as JSONObject
            // A channel lacking either key never matches, even when the request also lacks it and
            // reads as 0.
            val checkCustomerId = channel.innerMap.containsKey("customerId") && channel.getLongValue("customerId") == customerId
            val checkServiceType = channel.innerMap.containsKey("serviceType") && channel.getLongValue("serviceType") == serviceType
            var checkRule = true
            val ruleParam = channel.getString("ruleParam")
            // ruleParam names a request field; the request must contain it and its value must lie
            // in [minRuleValue, maxRuleValue] inclusive, e.g. min 100 and max 500 accept 100
            // through 500.
            if (!TextUtils.isEmpty(ruleParam)) {
                if (params.containsKey(ruleParam)) {
                    val ruleValue = params.getLongValue(ruleParam)
                    val minValue = channel.getLongValue("minRuleValue")
                    val maxValue = channel.getLongValue("maxRuleValue")
                    checkRule = minValue <= ruleValue && maxValue >= ruleValue
                } else {
                    checkRule = false
                }
            }

            if (checkCustomerId && checkServiceType && checkRule) {
                val channelInfo = convertChannelInfo(params, channel, feeTypeSymbolMap)
                val defaultChannel = findDefaultPayChannel(params, channel)
                // Each channel is tested on its own, so more than one channel can end up checked.
                channelInfo.isCheck = channelInfo.payChannel == defaultChannel
                list.add(channelInfo)
            }
        }
        return list
    }

    /**
     * 转化成ChannelInfo
     *
     * @param request 前置参数中的内容
     * @param channel 渠道缓存内容
     * @param feeTypeSymbolMap 币种符号表
     * @return ChannelInfo
     */
    private fun convertChannelInfo(request: JSONObject, channel: JSONObject, feeTypeSymbolMap: JSONObject): ChannelInfo {
        val payAmount = request.getLongValue("payAmount")
        val feeType = request.getString("feeType")
        // payChannelShow 处理
        var symbol: String?
        if (request.innerMap.containsKey("feeType")) {
            // Symbol lookup order is the cached feeTypeSymbol map, then
            // GlobalUtil.FEETYPE_SYMBLE_MAP, then ¥.
            symbol = if (feeTypeSymbolMap.containsKey(feeType)) {
                feeTypeSymbolMap.getString(feeType)
            } else {
                if (GlobalUtil.FEETYPE_SYMBLE_MAP.containsKey(feeType)) {
                    GlobalUtil.FEETYPE_SYMBLE_MAP[feeType]
                } else {
                    "¥"
                }
            }
        } else {
            // 不传feeType 默认 ¥
            symbol = "¥"
        }
        val format = "0.00"
        // payAmount is in cents: 12345 becomes "123.45", formatted under the root locale so the
        // separator is a dot, then parsed back to Float.
        val formatterFee = DecimalFormat(format, DecimalFormatSymbols(Locale.ROOT)).format(payAmount.toFloat() / 100.0).toFloat()
        var payChannelShow = channel.getString("payChannelShow")
        // For JPY the %.2f placeholder gets the raw payAmount and no symbol; otherwise
        // payChannelShow is a format string taking the symbol, then the amount.
        if ("JPY" == feeType) {
            payChannelShow = payChannelShow.replace("%.2f", payAmount.toString())
        } else {
            payChannelShow = String.format(payChannelShow, symbol, formatterFee)
        }
        channel.put("payChannelShow", payChannelShow)
        var payChannelConfirmShow = channel.getString("payChannelConfirmShow")
        if (!TextUtils.isEmpty(payChannelConfirmShow)) {
            val contains = payChannelConfirmShow.contains("%.2f")
            // The confirm text is reformatted only when it holds %.2f, with the amount as its sole
            // argument.
            if (contains) {
                payChannelConfirmShow = String.format(payChannelConfirmShow, formatterFee)
                channel.put("payChannelConfirmShow", payChannelConfirmShow)
            }
        }
        // 计算分期费用 and 过滤分期数据
        val rateTable = channel.getJSONArray("rateTable")
        val eachTermParams = java.util.ArrayList<PayEachTermParam>()
        // The rate entries become a JSON string under eachTermPriceList on the channel, which the
        // parse below then reads.
        if (rateTable != null && rateTable.size > 0) {
            for (obj in rateTable) {
                val eachTermParam = this.mapToEachTermPrice(obj as JSONObject, payAmount)
                if (null != eachTermParam) {
                    eachTermParams.add(eachTermParam)
                }
            }
            val array = JSON.toJSON(eachTermParams)
            val ss = JSON.toJSONString(array)
            channel.put("eachTermPriceList", ss)
        }
        val channelInfo = JSON.parseObject(channel.toJSONString(), ChannelInfo::class.java)
        return channelInfo as ChannelInfo
    }

    /**
     * Only a CNY amount, any letter case, within [checkRuleMin, checkRuleMax] yields realChannel;
     * all other cases and any exception give "".
     */
    private fun findDefaultPayChannel(request: JSONObject, channel: JSONObject): String {
        try {
            val payAmount = request.getLongValue("payAmount")

            val feeType = request.getString("feeType")

            if ("CNY".equals(feeType, true)) {
                val minValue = channel.getLongValue("checkRuleMin")
                val maxValue = channel.getLongValue("checkRuleMax")
                val checkRule = minValue <= payAmount && maxValue >= payAmount
                if (checkRule) {
                    return channel.getString("realChannel")
                }
            }
        } catch (e: Exception) {
            return ""
        }
        return ""
    }

    private fun mapToEachTermPrice(jsonObj: JSONObject, payAmount: Long): PayEachTermParam? {

        val eachTermParam = PayEachTermParam()
        val term = jsonObj.getIntValue("term")
        val rateStr = jsonObj.getString("rate")
        val rate = rateStr.toFloat()
        val remark1 = jsonObj.getString("remark1")
        val remark2 = jsonObj.getString("remark2")
        eachTermParam.term = term
        // (费率 * 金额 + 金额) ／ 期数 = 每期费用
        val bigDecimal = BigDecimal(rate.toString())
        val multiply = bigDecimal.multiply(BigDecimal.valueOf(payAmount))
        val add = multiply.add(BigDecimal.valueOf(payAmount))
        val termBigDecimal = BigDecimal.valueOf(term.toLong())
        // Division keeps the dividend's scale and truncates: payAmount 10000, rate 0.1, term 3
        // gives 11000.0 / 3 = 3666.6, then /100 to two places makes price 36.66.
        val divide = add.divide(termBigDecimal, RoundingMode.DOWN)
        val price = divide.divide(BigDecimal.valueOf(100L), 2, RoundingMode.DOWN).toString()
        eachTermParam.price = price
        // 手续费 = 价格 * 费率 ／ 期数
        val multiply1 = BigDecimal(rate.toString()).multiply(BigDecimal.valueOf(payAmount))
        // Same example: 1000.0 / 3 = 333.3, giving serviceCharge 3.33.
        val divide1 = multiply1.divide(termBigDecimal, RoundingMode.DOWN)

        // 手续费
        val serviceCharge = divide1.divide(BigDecimal.valueOf(100L), 2, RoundingMode.DOWN).toString()
        eachTermParam.serviceCharge = serviceCharge
        // 每期费用标题
        val termTitle = String.format(remark1, term)
        eachTermParam.termTitle = termTitle
        // 每期费用描述
        val termDesc = String.format(remark2, eachTermParam.price)
        eachTermParam.termDesc = termDesc
        return eachTermParam
    }
}
