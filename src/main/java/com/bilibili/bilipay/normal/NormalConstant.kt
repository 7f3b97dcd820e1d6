/*
 * Holds string keys for an access-key cookie and for bundle extras carrying access key, channel,
 * title and URL.
 */
package com.bilibili.bilipay.normal

object NormalConstant {
    const val COOKIE_ACCESS_KEY = "access_key"
    const val BUNDLE_ACCESS_KEY = "accessKey"
    const val BUNDLE_REAL_CHANNEL = "realChannel"
    const val BUNDLE_PAGE_TITLE = "page_title"
    const val BUNDLE_LOAD_URL = "load_url"
}
