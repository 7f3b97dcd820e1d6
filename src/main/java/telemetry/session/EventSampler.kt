/*
 * Samples analytics events by per-event rates, read once from the cached "neuron.event_rates" JSON
 * config, and forwards the events that pass to the tracker.
 */
package telemetry.session

import analytics.NeuronTracker
import app.interceptor.RequestCacheConfig
import json.JsonMapFactory
import kotlin.random.Random

object EventSampler {
    @JvmField
    val samplingConfig: Lazy<Map<String, Any>> = lazy {
        try {
            JsonMapFactory.parse(
                RequestCacheConfig.value.getOrPut("neuron.event_rates", "{}")
            )
        } catch (e: Exception) {
            // A malformed config leaves no rates, so every event is then logged.
            emptyMap()
        }
    }
    private val eventRates: Map<String, Any> by samplingConfig
    private const val samplingEnabled = true
    @JvmField
    val samplingSwitch: () -> Boolean = { true }

    @Suppress("unused")
    @JvmStatic
    fun reportEvent(
        eventId: String,
        map: Map<String, String>?,
        realtime: Boolean,
    ) {
        val event =
            if (samplingEnabled) {
                // An absent or non-numeric rate means the event is always logged.
                val rate = eventRates[eventId]?.toString()?.toDoubleOrNull()
                // The draw runs from 0.0 to 0.9999 in steps of 0.0001. With rate 0.25, draws 0 to
                // 2499 of 10000 pass, so 25% are kept.
                rate == null || Random.nextInt(0, 10000)/ 10000.0 < rate
            } else true

        if (event) NeuronTracker.logSampledEvent(
            realtime,
            eventId,
            map ?: hashMapOf(),
            1,
            samplingSwitch
        )
    }
}
