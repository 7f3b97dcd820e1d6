package com.bilibili.flutter.plugins.phoenix

import android.os.Handler
import android.os.Looper
import io.flutter.embedding.engine.a_2.b_2
import messaging.BinaryMessenger
import messaging.Poster
import messaging.ReachableResult

/**
 * Runs tasks on the main thread once the Flutter side has confirmed the lifecycle channel is attached.
 */
class PhoenixLifecycle(binaryMessenger: BinaryMessenger) : b_2 {
    @JvmField
    var attached: Boolean = false
    @JvmField
    val handler = Handler(Looper.getMainLooper())
    @JvmField
    val channel = Poster<String>(binaryMessenger, "c.b/plugins/phoenix/lifecycle", ReachableResult.CODEC)

    /**
     * Runs the task on the main thread now if attached; otherwise sends the attached state and
     * runs the task when the reply arrives.
     */
    fun whenAttached(task: () -> Unit) {
        // The lock keeps the attached check and the send together, so one call cannot see attached
        // change partway through.
        synchronized(this) {
            if (attached) {
                handler.post(task)
            } else {
                channel.send("PhoenixLifecycleState.attached", AttachedCallback(task))
            }
        }
    }

    inner class AttachedCallback(val task: () -> Unit) : Poster.MessageReceiver<String> {
        override fun onMessage(message: String?) {
            attached = true
            handler.post { task() }
        }
    }

    override fun a() {
        attached = false
    }

    override fun b() {
        attached = false
    }
}
