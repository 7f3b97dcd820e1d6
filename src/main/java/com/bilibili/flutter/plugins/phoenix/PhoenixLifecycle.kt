/*
 * Holds tasks back until the Flutter side answers a lifecycle message. Once attached is set,
 * whenAttached posts the task straight to the main-thread handler. Before that, it sends a message
 * on the channel, and AttachedCallback sets the flag and posts the task when the reply comes back.
 * Destroying or restarting the engine clears the flag, so the next task repeats the handshake.
 */
package com.bilibili.flutter.plugins.phoenix

import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.BasicMessageChannel
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.StringCodec

/**
 * Runs tasks on the main thread once the Flutter side has confirmed the lifecycle channel is attached.
 */
class PhoenixLifecycle(binaryMessenger: BinaryMessenger) : FlutterEngine.EngineLifecycleListener {
    @JvmField
    var attached: Boolean = false
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    val channel = BasicMessageChannel<String>(binaryMessenger, "c.b/plugins/phoenix/lifecycle", StringCodec.INSTANCE)

    fun whenAttached(task: () -> Unit) {
        synchronized(this) {
            if (attached) {
                handler.post(task)
            } else {
                // Each call made before any reply sends its own message, because the reply sets
                // the flag without taking this lock.
                channel.send("PhoenixLifecycleState.attached", AttachedCallback(task))
            }
        }
    }

    inner class AttachedCallback(val task: () -> Unit) : BasicMessageChannel.Reply<String> {
        override fun reply(message: String?) {
            attached = true
            handler.post { task() }
        }
    }

    override fun onEngineWillDestroy() {
        attached = false
    }

    override fun onPreEngineRestart() {
        attached = false
    }
}
