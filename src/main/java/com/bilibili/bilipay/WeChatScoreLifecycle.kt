/*
 * Ties a registered broadcast receiver to an activity's lifecycle so that it is unregistered once,
 * when the activity is destroyed.
 */
package com.bilibili.bilipay

import android.app.Activity
import android.content.BroadcastReceiver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class WeChatScoreLifecycle(
    private val activity: Activity,
    private val receiver: BroadcastReceiver
) : LifecycleObserver {
    /**
     * The receiver must already be registered on this same activity, as registerContactSuccess
     * does, or unregistering fails.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        activity.unregisterReceiver(receiver)
    }
}
