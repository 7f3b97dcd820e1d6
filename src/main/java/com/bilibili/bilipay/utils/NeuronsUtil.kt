/*
 * Holds shared helpers that build string maps of payment tracking data and hand them to
 * Kabuto.payTracker. When no tracker is set, every report call does nothing. The resource-id
 * overloads resolve the event id first. trackT defers its work to the main thread through
 * MainThreadExecutor. BILI_PAY_EVENT_ID is read lazily, once, and is also used by the top-level
 * helpers in NeuronsUtilKt.
 */
package com.bilibili.bilipay.utils

import android.text.TextUtils
import androidx.annotation.StringRes
import app.context.AppContext
import app.log2.Logger2
import com.bilibili.bilipay.Kabuto
import com.bilibili.bilipay.R
import com.bilibili.bilipay.base.utils.UiUtils
import app.executor.MainThreadExecutor

object NeuronsUtil {

    //bili事件的id
    internal val BILI_PAY_EVENT_ID by lazy {
        // If the application is not available on first access, the literal fallback is cached for
        // the rest of the process, because the lazy delegate keeps its first result.
        AppContext.application?.getString(R.string.bili_pay_link_track) ?: "public.pay.link.track"
    }

    @JvmStatic
    fun reportClick(eventId: String, extensions: Map<String, String>) {
        Kabuto.payTracker?.reportClick(eventId, extensions)
    }

    @JvmStatic
    fun reportClick(@StringRes eventId: Int, extensions: Map<String, String>) {
        Kabuto.payTracker?.reportClick(UiUtils.getString(eventId), extensions)
    }

    @JvmStatic
    fun reportExposure(@StringRes eventId: Int, extensions: Map<String, String>) {
        Kabuto.payTracker?.reportExposure(UiUtils.getString(eventId), extensions)
    }

    @JvmStatic
    fun payTrack(subEvent: String?, channel: String, orderId: String?, detailMsg: String?) {
        val map = mapOf(
            "subEvent" to (subEvent ?: ""),
            "channel" to channel,
            "order_id" to (orderId ?: ""),
            "detail_msg" to (detailMsg ?: "")
        )
        Logger2.logi("trackT", "subevent:" + subEvent + "  eventId" + BILI_PAY_EVENT_ID)
        Kabuto.payTracker?.reportTrackT(BILI_PAY_EVENT_ID, map)
    }

    fun trackT(@StringRes eventId: Int, function: (HashMap<String, String>.() -> Unit)) {
        // Both the string lookup and the caller's builder run later inside the posted task. If the
        // application is null at that point, the event is dropped.
        MainThreadExecutor.post(1) {
            AppContext.application?.getString(eventId)?.let { event ->
                val map = HashMap<String, String>()
                try {
                    // If the builder throws, the exception is printed and whatever entries were
                    // already added are still reported.
                    function.invoke(map)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                Kabuto.payTracker?.reportTrackT(
                    event,
                    map
                )
            }
        }
    }

    /**
     * Null and empty values are left out of the map. For example, channel "" with orderId "A1"
     * gives a map holding only orderId. A null eventId sends nothing.
     */
    fun reportClick(eventId: String?, channel: String?, orderId: String?, customId: String?) {
        try {
            val map = HashMap<String, String>()
            channel?.let {
                if (!TextUtils.isEmpty(channel)) {
                    map["channel"] = it
                }
            }
            orderId?.let {
                if (!TextUtils.isEmpty(orderId)) {
                    map["orderId"] = it
                }
            }
            customId?.let {
                if (!TextUtils.isEmpty(customId)) {
                    map["customId"] = it
                }
            }
            eventId?.let {
                reportClick(it, map)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun reportClick(@StringRes eventId: Int) {
        val map = HashMap<String, String>()
        Kabuto.payTracker?.reportClick(UiUtils.getString(eventId), map)
    }
}
