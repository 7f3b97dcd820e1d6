/*
 * Receives broadcasts that carry a pid and a type. For type 2 it reads a ConsumeResult from the
 * "data" extra and passes it with the pid to every listener in the shared static set. A
 * CopyOnWriteArraySet ignores duplicate listeners and can be iterated while others add or remove
 * listeners.
 */
package com.bilibili.lib.neuron.api

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import neuron.dispatch.ConsumeResult
import app.log2.Logger2
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Neuron 的事件会从这里走
 *
 * BroadcastReceiver 级别
 */
class NeuronWatcher : BroadcastReceiver() {
    interface Listener {
        fun onEvent(res: ConsumeResult, pid: Int)
    }

    companion object {
        @JvmStatic
        val watchers: CopyOnWriteArraySet<Listener> by lazy { CopyOnWriteArraySet<Listener>() }
    }

    override fun onReceive(context: Context, intent: Intent) {
        Logger2.d("NeuronWatcher", "onReceive: ")

        // A missing pid reads as 0; any type other than 2 is ignored.
        val pid = intent.getIntExtra("pid", 0)
        when (intent.getIntExtra("type", 0)) {
            2 -> {
                // A missing "data" extra throws from requireNotNull, and a parcelable of another
                // type fails the cast.
                val res = requireNotNull(intent.getParcelableExtra<Parcelable>("data")) as ConsumeResult
                watchers.forEach { it.onEvent(res, pid) }
            }
        }
    }
}
