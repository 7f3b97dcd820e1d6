/*
 * Reports one page view per lifecycle owner. The constructor attaches the observer. ON_CREATE
 * records a wall-clock start and an elapsed-realtime start. ON_DESTROY reads the previous event
 * id, lets the caller fill the extras map, and sends everything to Kabuto.payTracker.
 */
package com.bilibili.bilipay.utils

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import android.os.SystemClock
import app.context.AppContext
import app.prinetia.PrinetiaRegistry
import com.bilibili.bilipay.Kabuto

class PvLifeCycleEvent(
    lifecycleObserver: LifecycleOwner,
    private val eventId: String,
    private val invoke: (HashMap<String, String>) -> Unit
) : LifecycleObserver {
    private var startTime = 0L
    private var elapsedStartTime = 0L

    companion object {
        private const val PV_PREFERENCE_NAME = "bili_pv_pref"
        private const val PV_EVENT_FROM = "pv_event_from_key"
        private const val PV_FIRST_EVENT_ID = "0.0.0.0.pv"
    }

    init {
        lifecycleObserver.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        startTime = System.currentTimeMillis()
        elapsedStartTime = SystemClock.elapsedRealtime()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        val preEvent = AppContext.application?.let {
            // Falls back to PV_FIRST_EVENT_ID when the key is unset, and to "" when there is no
            // application.
            PrinetiaRegistry.preferences(it, PV_PREFERENCE_NAME).getString(PV_EVENT_FROM, PV_FIRST_EVENT_ID)
        } ?: ""
        // The elapsed-realtime clock keeps the duration unaffected by wall-clock changes.
        val spentTime = SystemClock.elapsedRealtime() - elapsedStartTime
        val map = HashMap<String, String>()
        val endTime = System.currentTimeMillis()
        invoke.invoke(map)
        // The arguments are positional: spentTime fills the endTime parameter, and the wall-clock
        // endTime fills the elapsedRealtime parameter.
        Kabuto.payTracker?.reportPageView(eventId, preEvent, map, spentTime, startTime, endTime)
    }
}
