/*
 * Helpers for the WeChat score contract channel. One tests the pay channel name. The other
 * broadcasts a success result inside this app, which the receiver from registerContactSuccess
 * picks up.
 */
@file:JvmName("WeChatScoreExtensionKt")

package com.bilibili.bilipay.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bilibili.bilipay.base.entity.ChannelInfo
import com.bilibili.bilipay.wechat.WechatScorePayChannel
import com.tencent.mm.opensdk.modelbase.BaseResp

fun isWxChatScore(info: ChannelInfo?): Boolean {
    return info?.payChannel == "wechat_score_contract"
}

/**
 * Builds the same action, extra bundle and error code key that WeChatScorePayCodeReceiver reads.
 * It sets ERR_OK, so the callback runs unless a success was accepted less than one second earlier.
 */
fun Context.queryWxContactSuccess() {
    val intent = Intent(WechatScorePayChannel.WECHAT_CHANNEL_SCORE_CODE_ACTION)
    // Restricting the intent to this package lets it reach a receiver registered as not exported.
    intent.setPackage(packageName)
    intent.putExtra(WechatScorePayChannel.SCORE_CODE_EXTRA, Bundle().apply {
        this.putInt("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK)
    })
    sendBroadcast(intent)
}
