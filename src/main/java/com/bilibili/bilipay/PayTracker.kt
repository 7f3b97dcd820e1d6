package com.bilibili.bilipay

/**
 * Reporting hooks. params defaults to an empty map and may be omitted. pv, stay and duration have
 * no defaults.
 */
interface PayTracker {
    /*
     * 上报 page view 数据
     * */
    fun reportPageView(pageId: String,
                       refPageId: String,
                       params: Map<String, String> = emptyMap(),
                       pv: Long,
                       stay: Long,
                       duration: Long
    )

    /*
     * 上报 T 类数据
     * */
    fun reportTrackT(eventId: String, params: Map<String, String> = emptyMap())

    /*
     * 上报 click 自定义数据
     * */
    fun reportClick(eventId: String, params: Map<String, String> = emptyMap())

    /*
     * 上报 exposure 数据
     * */
    fun reportExposure(eventId: String, params: Map<String, String> = emptyMap())
}
