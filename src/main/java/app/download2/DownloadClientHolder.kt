/*
 * Creates the shared OkHttpClient from HttpClientProvider once, on first use, under synchronized
 * lazy initialization.
 */
package app.download2

import httpclient.HttpClientProvider
import okhttp3.OkHttpClient

object DownloadClientHolder {

    private val clientLazy: Lazy<OkHttpClient> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        HttpClientProvider.provide()
    }

    val instance: OkHttpClient
        get() = clientLazy.value
}
