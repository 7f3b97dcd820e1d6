package com.bilibili.flutter.plugins.phoenix

import messaging.Poster

/**
 * Posts its task to the main thread once a reply arrives.
 */
class AttachReplyHandler<T>(
    val phoenix: PhoenixLifecycle,
    val task: () -> Unit
) : Poster.MessageReceiver<String> {
    override fun onMessage(message: String?) {
        phoenix.attached = false
        phoenix.handler.post(ReadyTask(this))
    }
}
