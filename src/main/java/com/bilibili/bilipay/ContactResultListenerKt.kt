@file:JvmName("ContactResultListenerKt")

package com.bilibili.bilipay

import android.app.Activity
import android.content.IntentFilter
import android.content.Context
import androidx.lifecycle.LifecycleOwner

/**
 * Only LifecycleOwner activities get the receiver unregistered automatically on destroy.
 */
fun Activity.registerContactSuccess(invoke: () -> Unit) {
    val receiver = WeChatScorePayCodeReceiver(invoke)
    if (this is LifecycleOwner) {
        val owner = this as LifecycleOwner
        owner.lifecycle.addObserver(WeChatScoreLifecycle(this, receiver))
    }
    // Not exported, so only broadcasts from this app, such as queryWxContactSuccess, reach the
    // receiver.
    registerReceiver(
        receiver,
        IntentFilter("wechat_channel_score_code_action"),
        Context.RECEIVER_NOT_EXPORTED
    )
}
