/*
 * Holds one payment channel as fastjson parses it from the server's field names, plus local state
 * set on the pay screen: isCheck for selection, useOriginPay for the quick-pay switch and
 * chosenTerm for an instalment pick. The parsed supportQuickPay flag and the local useOriginPay
 * switch meet in getPayChannel, which picks the channel string passed on. equals and hashCode
 * cover the same fields, so equal instances always share a hash code. deepClone copies field
 * values into a new instance with the same index, setting chosenTerm last because its setter
 * checks the term list.
 */
package com.bilibili.bilipay.base.entity

import androidx.annotation.Keep
import com.bilibili.bilipay.base.IDifference
import com.bilibili.bilipay.base.IEqualsAdapter
import com.alibaba.fastjson.annotation.JSONField
import java.math.BigDecimal

@Keep
data class ChannelInfo(val index: Int = 0) : IDifference, IEqualsAdapter {

    @JvmField
    @JSONField(name = "payChannelId")
    var payChannelId: Int = 0

    @JvmField
    @JSONField(name = "payChannel")
    var payChannel: String = ""

    /**
     * 真实 type
     */
    @JvmField
    @JSONField(name = "realChannel")
    var realChannel: String? = null

    @JvmField
    @JSONField(name = "payChannelLogo")
    var payChannelLogo: String? = null

    // 渠道名称
    @JvmField
    @JSONField(name = "payChannelName")
    var payChannelName: String? = null

    @JSONField(name = "payChannelShow")
    var payChannelShow: String? = null

    @JvmField
    @JSONField(name = "")
    var webviewTitle: String? = null

    // 渠道描述
    @JSONField(name = "channelDesc")
    var channelDesc: String? = null

    // 优惠折扣信息
    @JvmField
    @JSONField(name = "channelQuote")
    var channelQuote: String? = null

    // 渠道重定向
    @JvmField
    @JSONField(name = "channelRedirectUrl")
    var channelRedirectUrl: String = ""

    // 渠道重定向描述
    @JSONField(name = "channelRedirectDesc")
    var channelRedirectDesc: String? = null

    @JvmField
    @JSONField(name = "eachTermPriceList")
    var eachTermPriceList: List<@JvmSuppressWildcards PayEachTermParam> = ArrayList()

    @JSONField(name = "bp")
    var bp: BigDecimal = BigDecimal.valueOf(0)

    @JSONField(name = "bpCoupon")
    var bpCoupon: BigDecimal = BigDecimal.valueOf(0)

    @JSONField(name = "bpEnough")
    var bpEnough: Boolean = false

    @JSONField(name = "exchangeBp")
    var exchangeBp: BigDecimal = BigDecimal.valueOf(0)

    // 横屏时显示的名称
    @JSONField(name = "payChannelShowForLand")
    var payChannelShowForLand: String = ""

    // 横屏时显示的优惠折扣信息
    @JSONField(name = "channelQuoteForLand")
    var channelQuoteForLand: String = ""

    // 横屏时确认支付UI显示的结果名称
    @JSONField(name = "payChannelConfirmShow")
    var payChannelConfirmShow: String = ""

    @JSONField(name = "checkRuleMin")
    var minCheckAmount: BigDecimal = BigDecimal.valueOf(0)

    @JSONField(name = "checkRuleMax")
    var maxCheckAmount: BigDecimal = BigDecimal.valueOf(0)

    @JSONField(name = "minPayAmount")
    var minPayAmount: BigDecimal = BigDecimal.valueOf(0)

    @JSONField(name = "maxPayAmount")
    var maxPayAmount: BigDecimal = BigDecimal.valueOf(0)

    @JvmField
    @JSONField(name = "channelPromotionTitle")
    var channelPromotionTitle: String? = null

    /**
     * Only 1 makes isQuickPay true, so unknown (-1) and unsupported (0) are handled the same way.
     */
    @JvmField
    @JSONField(name = "supportQuickPay")
    var supportQuickPay: Int = -1// -1未知，1支持，0不支持

    /**
     * It takes part in equals and hashCode, so toggling the selection changes the instance's hash
     * while uniqueId stays the same.
     */
    var isCheck: Boolean = false// 默认是false

    var useOriginPay: Boolean = false // 是否使用原始支付方式

    /**
     *本地逻辑：记录选择的term
     */
    var chosenTerm: Int = -1
        set(value) {
            // An empty list drops the assignment and keeps the previous value, so with no terms
            // loaded, setting 3 leaves -1.
            if (eachTermPriceList.isEmpty()) {
                return
            }
            field = value
        }

    // 使用快捷支付时返回 "quickpay"，否则返回原始渠道
    fun getPayChannel(): String {
        // With supportQuickPay 1 and useOriginPay true this yields "quickpay"; with
        // supportQuickPay 0 or -1 it yields payChannel whatever useOriginPay holds.
        return if (isUseQuickPay()) "quickpay" else payChannel
    }

    /**
     * Built by plain concatenation with no separator, so payChannel "card" and payChannelId 3 give
     * "card3".
     */
    override val uniqueId: String
        get() = "$payChannel$payChannelId"

    fun isQuickPay(): Boolean {
        return supportQuickPay == 1
    }

    fun isUseQuickPay(): Boolean {
        return isQuickPay() && useOriginPay
    }

    fun updateTerm(chosenTerm: BigDecimal?) {
        // Returning early means a null argument is tolerated only when there are no terms;
        // otherwise the !! below throws NullPointerException.
        if (eachTermPriceList.isEmpty()) {
            return
        }
        // Every term item receives the same value, and the chosenTerm property of this channel is
        // left unchanged.
        eachTermPriceList.forEach {
            it.updateTerm(chosenTerm!!)
        }
    }

    /**
     * Checks the constructor index first, then the body fields in declaration order, and returns
     * false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChannelInfo) return false
        if (index != other.index) return false
        if (payChannelId != other.payChannelId) return false
        if (payChannel != other.payChannel) return false
        if (realChannel != other.realChannel) return false
        if (payChannelLogo != other.payChannelLogo) return false
        if (payChannelName != other.payChannelName) return false
        if (payChannelShow != other.payChannelShow) return false
        if (webviewTitle != other.webviewTitle) return false
        if (channelDesc != other.channelDesc) return false
        if (channelQuote != other.channelQuote) return false
        if (channelRedirectUrl != other.channelRedirectUrl) return false
        if (channelRedirectDesc != other.channelRedirectDesc) return false
        if (eachTermPriceList != other.eachTermPriceList) return false
        // BigDecimal equality includes scale, so amounts parsed as 1 and as 1.0 count as different
        // here and hash differently below.
        if (bp != other.bp) return false
        if (bpCoupon != other.bpCoupon) return false
        if (bpEnough != other.bpEnough) return false
        if (exchangeBp != other.exchangeBp) return false
        if (payChannelShowForLand != other.payChannelShowForLand) return false
        if (channelQuoteForLand != other.channelQuoteForLand) return false
        if (payChannelConfirmShow != other.payChannelConfirmShow) return false
        if (minCheckAmount != other.minCheckAmount) return false
        if (maxCheckAmount != other.maxCheckAmount) return false
        if (minPayAmount != other.minPayAmount) return false
        if (maxPayAmount != other.maxPayAmount) return false
        if (channelPromotionTitle != other.channelPromotionTitle) return false
        if (supportQuickPay != other.supportQuickPay) return false
        if (isCheck != other.isCheck) return false
        return chosenTerm == other.chosenTerm
    }

    /**
     * Folds each field that equals compares with the usual multiply-by-31 step, using 0 for null
     * strings; Int overflow wraps around, which only mixes the bits further.
     */
    override fun hashCode(): Int {
        var result = index
        result = 31 * result + payChannelId
        result = 31 * result + payChannel.hashCode()
        result = 31 * result + (realChannel?.hashCode() ?: 0)
        result = 31 * result + (payChannelLogo?.hashCode() ?: 0)
        result = 31 * result + (payChannelName?.hashCode() ?: 0)
        result = 31 * result + (payChannelShow?.hashCode() ?: 0)
        result = 31 * result + (webviewTitle?.hashCode() ?: 0)
        result = 31 * result + (channelDesc?.hashCode() ?: 0)
        result = 31 * result + (channelQuote?.hashCode() ?: 0)
        result = 31 * result + channelRedirectUrl.hashCode()
        result = 31 * result + (channelRedirectDesc?.hashCode() ?: 0)
        result = 31 * result + eachTermPriceList.hashCode()
        result = 31 * result + bp.hashCode()
        result = 31 * result + bpCoupon.hashCode()
        result = 31 * result + bpEnough.hashCode()
        result = 31 * result + exchangeBp.hashCode()
        result = 31 * result + payChannelShowForLand.hashCode()
        result = 31 * result + channelQuoteForLand.hashCode()
        result = 31 * result + payChannelConfirmShow.hashCode()
        result = 31 * result + minCheckAmount.hashCode()
        result = 31 * result + maxCheckAmount.hashCode()
        result = 31 * result + minPayAmount.hashCode()
        result = 31 * result + maxPayAmount.hashCode()
        result = 31 * result + (channelPromotionTitle?.hashCode() ?: 0)
        result = 31 * result + supportQuickPay
        result = 31 * result + isCheck.hashCode()
        result = 31 * result + chosenTerm
        return result
    }

    override fun toString(): String {
        return "ChannelInfo(index=$index"
    }
}

/**
 * Builds a new instance with the same index and assigns each listed property from the receiver;
 * String and BigDecimal values are immutable, so neither instance can change the other through
 * them.
 */
fun ChannelInfo.deepClone(): ChannelInfo {
    val clone = ChannelInfo(index)
    clone.payChannelId = payChannelId
    clone.bpEnough = bpEnough
    clone.isCheck = isCheck

    clone.payChannel = payChannel
    clone.realChannel = realChannel
    clone.payChannelLogo = payChannelLogo
    clone.payChannelName = payChannelName
    clone.payChannelShow = payChannelShow
    clone.webviewTitle = webviewTitle
    clone.channelDesc = channelDesc
    clone.channelQuote = channelQuote
    clone.channelRedirectUrl = channelRedirectUrl
    clone.channelRedirectDesc = channelRedirectDesc
    // The list object itself is shared rather than copied, so the clone and the source hold the
    // same PayEachTermParam items, and changes made to those items through either instance show in
    // the other.
    clone.eachTermPriceList = eachTermPriceList
    clone.bp = bp
    clone.bpCoupon = bpCoupon
    clone.exchangeBp = exchangeBp
    clone.payChannelShowForLand = payChannelShowForLand
    clone.channelQuoteForLand = channelQuoteForLand
    clone.payChannelConfirmShow = payChannelConfirmShow
    clone.minCheckAmount = minCheckAmount
    clone.maxCheckAmount = maxCheckAmount
    clone.minPayAmount = minPayAmount
    clone.maxPayAmount = maxPayAmount
    clone.channelPromotionTitle = channelPromotionTitle
    clone.supportQuickPay = supportQuickPay
    // After the term list, as the setter keeps -1 while the list is empty.
    clone.chosenTerm = chosenTerm

    return clone

}
