/*
 * Adapts the PayTracker reporting calls onto NeuronTracker by mapping each report kind to one
 * logging method and passing false as the leading flag every time.
 */
package com.bilibili.bilipay.utils

import analytics.NeuronTracker
import com.bilibili.bilipay.PayTracker

class NeuronsPayTracker : PayTracker {
    override fun reportTrackT(eventId: String, extra: Map<String, String>) {
        // The trailing lambda always returns true, so every track event passes this sampling
        // check.
        NeuronTracker.logSampledEvent(
            false, eventId, extra
        ) { true }
    }

    override fun reportClick(eventId: String, extra: Map<String, String>) {
        NeuronTracker.logSimpleEvent(false, eventId, extra)
    }

    override fun reportExposure(eventId: String, extra: Map<String, String>) {
        NeuronTracker.logContentEvent(false, eventId, extra)
    }

    override fun reportPageView(
        eventId: String, eventIdFrom: String, extra: Map<String, String>, endTime: Long,
        startTime: Long, elapsedRealtime: Long
    ) {
        // The 0 argument fills the slot between the source event id and the end time.
        NeuronTracker.logTimedEvent(
            false, eventId, eventIdFrom, 0, endTime,
            extra, startTime, elapsedRealtime
        )
    }
}
