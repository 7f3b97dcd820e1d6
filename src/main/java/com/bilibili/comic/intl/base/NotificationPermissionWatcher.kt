/*
 * Counts ON_RESUME events of the observed lifecycle and, on the second one, logs a tracking event
 * saying whether the app may post notifications, then detaches itself. onAny receives every event
 * but ignores all except ON_RESUME.
 */
package com.bilibili.comic.intl.base

import analytics.NeuronTracker
import android.app.Activity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.core.app.NotificationManagerCompat

class NotificationPermissionWatcher(private val activity: Activity) : LifecycleObserver {
    private var resumeCount = 0

    @OnLifecycleEvent(value = Lifecycle.Event.ON_ANY)
    fun onAny(owner: LifecycleOwner?, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            // 从第二次 ON_RESUME 起上报通知权限状态，并停止监听
            resumeCount++
            if (resumeCount >= 2) {
                val notificationEnabled = try {
                    NotificationManagerCompat.from(activity).areNotificationsEnabled()
                } catch (e: Exception) {
                    // If the permission check throws, notifications are treated as enabled, so the
                    // event is sent with type "1".
                    true
                }
                NeuronTracker.logSimpleEvent(
                    false, "bc.push.type.0.click",
                    mapOf("type" to if (notificationEnabled) "1" else "0")
                )
                // With a null owner the observer stays attached, and each later resume logs the
                // event again.
                owner?.lifecycle?.removeObserver(this)
            }
        }
    }
}
