/*
 * Registers a receiver that runs a callback when the WeChat score result broadcast reports
 * success. Only when the activity is a LifecycleOwner is an observer added that unregisters the
 * receiver on destroy.
 */
@file:JvmName("ContactResultListenerKt")

package com.bilibili.bilipay

import android.app.Activity
import android.content.IntentFilter
import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.bilibili.bilipay.wechat.WechatScorePayChannel

fun Activity.registerContactSuccess(invoke: () -> Unit) {
    val receiver = WeChatScorePayCodeReceiver(invoke)
    if (this is LifecycleOwner) {
        lifecycle.addObserver(WeChatScoreLifecycle(this, receiver))
    }
    // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app, such as the one
    // queryWxContactSuccess sends.
    registerReceiver(
        receiver,
        IntentFilter(WechatScorePayChannel.WECHAT_CHANNEL_SCORE_CODE_ACTION),
        Context.RECEIVER_NOT_EXPORTED
    )
}
