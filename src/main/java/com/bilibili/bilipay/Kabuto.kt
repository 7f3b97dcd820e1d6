package com.bilibili.bilipay

/**
 * Settings of the payment module: the pay server's base URL (set by Flutter's initPay), the
 * tracker that reports events, and the source of the user's access key.
 */
object Kabuto {
    @JvmStatic
    var payTracker: PayTracker? = null

    @JvmStatic
    var accessProvider: () -> String? = { null }

    private var baseUrl: String? = null

    /**
     * Requests to the pay API go to this URL instead of the host its service interface names.
     */
    @JvmStatic
    fun setBaseUrl(url: String) {
        baseUrl = url
    }

    @JvmStatic
    fun getBaseUrl(): String? = baseUrl
}
