/*
 * A JSON model for cashier extra text: display content, plus key and URL pairs whose key
 * occurrences become links.
 */
package com.bilibili.bilipay.ui.adapter

import androidx.annotation.Keep

@Keep
internal class CashierExtraInfo {

    @JvmField
    var content: String? = null

    var urls: List<UrlItem>? = null

    @Keep
    internal class UrlItem {
        @JvmField
        var key: String? = null
        @JvmField
        var url: String? = null
    }
}
