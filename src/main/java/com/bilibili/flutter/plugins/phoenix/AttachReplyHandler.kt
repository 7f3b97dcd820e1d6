/*
 * A reply on the message channel marks the shared PhoenixLifecycle as not attached, then posts the
 * stored task to its main-thread handler, wrapped in ReadyTask.
 */
package com.bilibili.flutter.plugins.phoenix

import io.flutter.plugin.common.BasicMessageChannel

class AttachReplyHandler<T>(
    val phoenix: PhoenixLifecycle,
    val task: () -> Unit
) : BasicMessageChannel.Reply<String> {
    override fun reply(message: String?) {
        phoenix.attached = false
        phoenix.handler.post(ReadyTask(this))
    }
}
