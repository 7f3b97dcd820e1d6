@file:JvmName("WeChatScoreExtensionKt")

package com.bilibili.bilipay.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.bilibili.bilipay.base.entity.ChannelInfo

fun isWxChatScore(info: ChannelInfo?): Boolean {
    return info?.payChannel == "wechat_score_contract"
}

/**
 * Errcode 0 is the only code the receiver accepts, and the package limits delivery to this app.
 */
fun Context.queryWxContactSuccess() {
    val intent = Intent("wechat_channel_score_code_action")
    intent.setPackage(packageName)
    intent.putExtra("score_code_extra", Bundle().apply {
        this.putInt("_wxapi_baseresp_errcode", 0)
    })
    sendBroadcast(intent)
}
