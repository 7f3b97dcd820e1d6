package com.bilibili.bilipay

import com.bilibili.bilipay.base.BiliPayWrapCallBack
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * Keeps the result callbacks of started payments by sequence number until their cashier closes.
 */
object BiliPayTrackConfig {
    @JvmField
    val sequence = AtomicInteger(0)

    private val callbacks = ConcurrentHashMap<Int, BiliPayWrapCallBack>()

    private var orderId: String? = null

    @JvmStatic
    fun pushCallback(callback: BiliPayWrapCallBack?): Int {
        val id = sequence.incrementAndGet()
        if (callback != null) {
            callbacks[id] = callback
        }
        return id
    }

    /**
     * The id given here is reported with the result of the next callback popped.
     */
    @JvmStatic
    fun putOrderId(orderId: String) {
        this.orderId = orderId
    }

    @JvmStatic
    fun popCallback(id: Int): BiliPayWrapCallBack? {
        val callback = callbacks.remove(id) ?: return null
        callback.orderId = orderId
        return callback
    }
}
