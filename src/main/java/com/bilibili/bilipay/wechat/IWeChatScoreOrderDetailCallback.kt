package com.bilibili.bilipay.wechat

/**
 * The answer of WechatScorePayChannel.checkWechatScoreOrderDetail: one of its
 * WECHAT_SCOTE_DETAIL_CODE_* codes and a message.
 */
interface IWeChatScoreOrderDetailCallback {
    fun onOrderDetailResult(code: Int, msg: String?)
}
