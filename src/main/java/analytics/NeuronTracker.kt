/*
 * Turns calls to the public log functions into analytics event objects and hands each one to a
 * dispatcher, which delivers it on the thread behind its handler. Each upload path ends in post.
 * post wraps the processing in a task that adds common params, runs strict-mode checks, flags
 * deferred events, creates the dispatcher on first use, applies sampling and then posts the event
 * to the handler. Tasks are gated by initialized under TaskGate.lock: until it is set true they
 * collect in TaskGate.pendingTasks. The infra and sampled entry points add app metadata to a copy
 * of the caller's map, and samplingSwitch decides whether that map is uploaded or only written to
 * Logger2.
 */
package analytics

import android.text.TextUtils
import com.bilibili.bilipay.normal.DispatchRunnable
import app.event.BasicEvent
import app.event.ExposureEvent
import app.event.NeuronEvent
import app.event.PageViewEvent
import app.log2.Logger2
import app.codec2.NeuronManager
import app.codec2.TaskGate
import exposure.ExposureContent
import params.BasicEventParams
import params.ContentEvent
import params.NeuronEventParams
import params.PageViewEventParams
import kotlin.concurrent.write

object NeuronTracker {

    /** Setting it true runs the tasks queued so far, in order, and lets later ones run at once. */
    @Volatile
    @JvmStatic
    var initialized: Boolean = false
        set(value) {
            // The flag change and the drain share the write lock that post also takes, so no task
            // can be queued between the drain and the flag change. Queued tasks run on the thread
            // that sets the flag, and anything they throw reaches that setter. Setting the flag
            // false makes later tasks queue again.
            TaskGate.lock.write {
                field = value
                if (value) {
                    TaskGate.pendingTasks.forEach { it.invoke() }
                    TaskGate.pendingTasks.clear()
                }
            }
        }

    private fun post(event: NeuronEvent) {
        // The work is deferred into a lambda, so common params and client state are read when the
        // task runs, not when post is called; a queued event gets the values current at
        // initialization.
        val task: () -> Unit = {
            val params = NeuronManager.getInstance().delegate.commonParams()
            if (params.isNotEmpty()) {
                // putAll replaces any entry the event already has under the same key with the
                // common value.
                event.extend.putAll(params)
            }
            val runtime = NeuronClient.getInstance()
            if (runtime.strictCheck) {
                // These strict-mode AssertionErrors escape to whoever runs the task: the caller of
                // post, or the thread that sets initialized.
                if (NeuronManager.getInstance().sessionInfo.pid == 0) {
                    Logger2.error("neuron.api", "Error pid: you must set proper pid(appid) when using Neuron!")
                    throw AssertionError("Error pid: you must set proper pid(appid) when using Neuron!")
                }

                // The category check applies only to the log id "001538", which is the default
                // logId of logEvent. Events sent with other ids skip it.
                if ("001538" == event.logId) {
                    val eventId = event.eventId
                    // A null eventId always passes. For example, category 2 with
                    // "home.banner.click" is valid, but "home.banner.show" is not. Category 7
                    // needs an id ending in none of the seven suffixes, and categories such as 6
                    // or 8 fall to else and pass.
                    val valid: Boolean = if (eventId == null) {
                        true
                    } else when (event.eventCategory) {
                        0 -> eventId.endsWith(".other")
                        1 -> eventId.endsWith(".pv")
                        2 -> eventId.endsWith(".click")
                        3 -> eventId.endsWith(".show")
                        4 -> eventId.endsWith(".sys")
                        5 -> eventId.endsWith(".track")
                        7 -> !(eventId.endsWith(".other")
                                || eventId.endsWith(".pv")
                                || eventId.endsWith(".click")
                                || eventId.endsWith(".show")
                                || eventId.endsWith(".sys")
                                || eventId.endsWith(".track")
                                || eventId.endsWith(".player"))
                        9 -> eventId.endsWith(".player")
                        else -> true
                    }

                    if (!valid) {
                        Logger2.error("neuron.api", "Error event category! event: " + event.eventId + ", category: " + event.eventCategory)
                        throw AssertionError("Error event category! event: " + event.eventId + ", category: " + event.eventCategory)
                    }
                }
            }

            if (runtime.useLocal && runtime.keys.contains(event.eventId)) {
                // Only events whose id is listed in runtime.keys are marked deferred, and only
                // while useLocal is on.
                event.deferred = true
            }

            if (runtime.dispatcher == null) {
                // Double-checked creation under the NeuronClient class lock ensures that
                // concurrent first events build a single dispatcher.
                synchronized(NeuronClient::class.java) {
                    if (runtime.dispatcher == null) {
                        runtime.dispatcher = EventDispatcher(runtime.context)
                    }
                }
            }

            val dispatcher = runtime.dispatcher
            if (dispatcher.context != null && !TextUtils.isEmpty(event.logId)) {
                // The delegate decides sampling per eventId. A rejected event is only logged at
                // info level and never reaches the handler.
                if (!NeuronManager.getInstance().delegate.isSampled(event.eventId)) {
                    Logger2.info("neuron.api", "neuron.sample discard event : EventId::" + event.eventId)
                } else {
                    if (dispatcher.debugEnabled) {
                        Logger2.info("neuron.api", NeuronManager.getInstance().serialize(event))
                    }

                    // Delivery happens on the thread behind neuronHandler, not on the caller's thread.
                    dispatcher.neuronHandler.post(DispatchRunnable(dispatcher, event))
                }
            }
        }

        // until initialization the task is queued, afterwards it runs right away
        TaskGate.lock.write {
            // The flag is checked and the task queued or run inside the same write lock. Tasks
            // therefore never run concurrently, and a task never sees the flag change halfway
            // through.
            if (!initialized) {
                TaskGate.pendingTasks.add(task)
            } else {
                task.invoke()
            }
        }
    }

    @JvmStatic
    fun postStat(params: NeuronEventParams) {
        post(NeuronEvent(params))
    }

    @JvmStatic
    fun logEvent(
            resident: Boolean,
            priority: Int,
            eventId: String,
            extended: Map<String, String> = emptyMap(),
            logId: String = "001538",
            sampleRate: Int = 1) {
        // The logId is placed before eventId in the params, and the last argument is fixed to
        // false.
        postStat(NeuronEventParams(resident, priority, logId, eventId, extended, sampleRate, false))
    }

    @JvmStatic
    @JvmOverloads
    fun logEventWithDefaults(
            resident: Boolean,
            priority: Int,
            eventId: String,
            extended: Map<String, String> = emptyMap()) {
        // The defaults of logEvent apply here, so the logId is always "001538" and the sample rate
        // 1. In strict mode these events therefore go through the category check.
        logEvent(resident, priority, eventId, extended)
    }

    @JvmStatic
    @JvmOverloads
    fun logSimpleEvent(
            resident: Boolean, eventId: String, extended: Map<String, String> = emptyMap()) {
        // A basic event with a fixed sample rate of 1 and no priority argument.
        post(
                BasicEvent(BasicEventParams(resident, eventId, extended, 1)))
    }

    @JvmStatic
    @JvmOverloads
    fun logContentEvent(
            resident: Boolean,
            eventId: String,
            extended: Map<String, String> = emptyMap(),
            content: List<ExposureContent> = emptyList()) {
        // The exposed content list travels inside a ContentEvent, and ExposureEvent wraps it.
        post(
                ExposureEvent(
                        ContentEvent(resident, eventId, content, extended, 1)))
    }

    @JvmStatic
    fun logTimedEvent(
            resident: Boolean,
            eventId: String,
            eventIdFrom: String,
            eventType: Int,
            traceTime: Long,
            extended: Map<String, String>,
            standbyTime: Long,
            totalTime: Long) {
        // The timing fields go unchanged into PageViewEventParams, with the sample rate fixed at
        // 1.
        post(
                PageViewEvent(
                        PageViewEventParams(
                                resident, eventId, eventIdFrom, eventType, traceTime, extended, 1, standbyTime, totalTime)))
    }

    /**
     * internal event uploading
     * @param samplingSwitch 日志采样开关
     */
    @JvmStatic
    fun logInfraEvent(resident: Boolean, eventId: String, extended: Map<String, String>, samplingSwitch: () -> Boolean) {
        // The copy keeps the caller's map unchanged. The keys written below replace any caller
        // entries with the same names.
        val ex = extended.toMutableMap()
        ex["app_key"] = NeuronManager.getInstance().fawkesAppKey
        ex["in_ver"] = NeuronManager.getInstance().delegate.innerVersion().toString()
        // build_id and config_version are added only when not blank, so an empty value never
        // overwrites a caller's entry.
        if (null != NeuronManager.getInstance() && !NeuronManager.getInstance().buildId.isNullOrBlank()) {
            ex["build_id"] = NeuronManager.getInstance().buildId
        }

        if (null != NeuronManager.getInstance() && !NeuronManager.getInstance().configVersion.isNullOrBlank()) {
            ex["config_version"] = NeuronManager.getInstance().configVersion
        }

        // is_internal_pack is only ever set to "1". It is left out entirely for other packs.
        if (NeuronManager.getInstance().config.isInternalPack) {
            ex["is_internal_pack"] = "1"
        }

        // When the switch is on, the event is sent at priority 5. "infra.statistics.custom" uses
        // log id "002312", and every other id uses "002980".
        if (samplingSwitch.invoke() == true) {
            if ("infra.statistics.custom" == eventId) {
                postStat(NeuronEventParams(resident, 5, "002312", eventId, ex, 1))
            } else {
                postStat(NeuronEventParams(resident, 5, "002980", eventId, ex, 1))
            }
        } else {
            // When the switch is off, nothing is uploaded. Only the enriched map is serialized,
            // and eventId is not part of it.
            Logger2.write("neuron.api", NeuronManager.getInstance().serialize(ex))
        }
    }

    /**
     * 抽样上报的标准事件入口
     *
     * @param resident 事件上报是否常驻
     * @param samplingRate 采样率
     * @param samplingSwitch 日志采样开关
     */
    @JvmStatic
    fun logSampledEvent(resident: Boolean, eventId: String, extended: Map<String, String>, samplingRate: Int = 1, samplingSwitch: () -> Boolean) {
        // Unlike logInfraEvent, this path adds neither in_ver nor is_internal_pack.
        val ex = extended.toMutableMap()
        ex["app_key"] = NeuronManager.getInstance().fawkesAppKey
        if (null != NeuronManager.getInstance() && !NeuronManager.getInstance().buildId.isNullOrBlank()) {
            ex["build_id"] = NeuronManager.getInstance().buildId
        }
        if (null != NeuronManager.getInstance() && !NeuronManager.getInstance().configVersion.isNullOrBlank()) {
            ex["config_version"] = NeuronManager.getInstance().configVersion
        }

        if (samplingSwitch.invoke() == true) {
            // The event is sent through logEvent with log id "002312", priority 5 and the caller's
            // samplingRate. Because the id is not "001538", strict mode skips the category check.
            logEvent(resident, 5, eventId, ex, "002312", samplingRate)
        } else {
            Logger2.write("neuron.api", NeuronManager.getInstance().serialize(ex))
        }
    }
}
