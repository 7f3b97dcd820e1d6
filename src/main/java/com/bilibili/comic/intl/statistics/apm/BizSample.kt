/*
 * Holds one sampling entry of host, path and rate, and parses a JSON array string into a list of
 * these entries.
 */
package com.bilibili.comic.intl.statistics.apm

import androidx.annotation.Keep
import json.JsonMapFactory

/**
 * @param host 网址
 * @param path 路径
 * @param sample 采样率
 */
@Keep
data class BizSample(
    var host: String = "",
    var path: String = "",
    var sample: Int = 0
) {

    companion object {
        /**
         * Returns null for blank input or when parsing throws. Otherwise it drops entries whose
         * host is blank, so an array holding one blank-host entry yields an empty list.
         */
        fun parseList(rawList: String): List<BizSample>? {
            if (rawList.isBlank()) {
                return null
            }
            return try {
                JsonMapFactory.parseArray(rawList, BizSample::class.java)?.filter { !it.host.isNullOrBlank() }
            } catch (e: Exception) {
                null
            }
        }
    }
}
