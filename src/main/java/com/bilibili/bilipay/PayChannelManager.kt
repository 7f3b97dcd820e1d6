package com.bilibili.bilipay

import com.bilibili.bilipay.base.PaymentChannel
import com.bilibili.bilipay.normal.BpPayChannel
import com.bilibili.bilipay.normal.QuickPayChannel
import com.bilibili.bilipay.normal.WebCommonPayChannel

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
            "common_web" to WebCommonPayChannel::class.java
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
