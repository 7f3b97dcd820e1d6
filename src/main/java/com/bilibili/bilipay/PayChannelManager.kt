package com.bilibili.bilipay

import com.bilibili.bilipay.ali.AliDefaultPayChannel
import com.bilibili.bilipay.ali.AliHuaziWithHoldChannel
import com.bilibili.bilipay.ali.AliScoreChannel
import com.bilibili.bilipay.ali.AliSeniorContractChannel
import com.bilibili.bilipay.ali.AliSeniorWithHoldChannel
import com.bilibili.bilipay.ali.AliWithholdChannel
import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.google.play.GooglePayChannel
import com.bilibili.bilipay.normal.BpPayChannel
import com.bilibili.bilipay.normal.QuickPayChannel
import com.bilibili.bilipay.normal.WebCommonPayChannel
import com.bilibili.bilipay.qq.QqWalletPayChannel
import com.bilibili.bilipay.union.UnionPayChannel
import com.bilibili.bilipay.wechat.WePayChannel
import com.bilibili.bilipay.wechat.WechatScorePayChannel

/**
 * Maps the server's channel names to the classes that pay through them.
 */
class PayChannelManager {

    fun isSupportChannel(payChannel: String?): Boolean = CHANNELS.containsKey(payChannel)

    fun isContractChannel(payChannel: String?): Boolean = Companion.isContractChannel(payChannel)

    /**
     * A new channel object for each payment; null for a channel this build does not hold.
     */
    fun getPaymentChannel(payChannel: String?): PaymentChannel? =
        CHANNELS[payChannel]?.getDeclaredConstructor()?.newInstance()

    companion object {
        private val CHANNELS: Map<String?, Class<out PaymentChannel>> = mapOf(
            "bp" to BpPayChannel::class.java,
            "quickpay" to QuickPayChannel::class.java,
            "common_web" to WebCommonPayChannel::class.java,
            "alipay" to AliDefaultPayChannel::class.java,
            "ali_score" to AliScoreChannel::class.java,
            "ali_withhold" to AliWithholdChannel::class.java,
            "alipay_senior_contract" to AliSeniorContractChannel::class.java,
            "huazhi_contract" to AliSeniorContractChannel::class.java,
            "alipay_senior_withhold" to AliSeniorWithHoldChannel::class.java,
            "huazhi_withhold" to AliHuaziWithHoldChannel::class.java,
            "union" to UnionPayChannel::class.java,
            "wechat" to WePayChannel::class.java,
            "qpay" to QqWalletPayChannel::class.java,
            "wechat_score" to WechatScorePayChannel::class.java,
            "google" to GooglePayChannel::class.java
        )
        private val CONTRACT_CHANNELS =
            setOf("alipay_senior_contract", "huazhi_contract", "wechat_score_contract")

        /** B-coin and the common quick pay deduct without a third-party app. */
        @JvmStatic
        fun isQuickPayChannel(payChannel: String?): Boolean =
            "bp" == payChannel || "quickpay" == payChannel

        fun isContractChannel(payChannel: String?): Boolean = payChannel in CONTRACT_CHANNELS

        @JvmStatic
        fun isWeChatPay(payChannel: String?): Boolean = "wechat" == payChannel

        @JvmStatic
        fun isWeChatOrAliPay(payChannel: String?): Boolean =
            "wechat" == payChannel || "alipay" == payChannel

        @JvmStatic
        fun isUnPayOrCmb(payChannel: String?): Boolean =
            payChannel != null && (payChannel.startsWith("union") || payChannel.startsWith("cmb"))
    }
}
