package httpclient

import okhttp3.Dispatcher
import okhttp3.Dns
import okhttp3.EventListener
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * Holds the settings every app client shares (set once at start) and the client built from them.
 */
class HttpClientProvider private constructor() {

    val builder = Builder()

    private val client: OkHttpClient by lazy { builder.build() }

    class Builder {
        var interceptor: Interceptor? = null
        var dispatcher: Dispatcher? = null
        var sessionHook: EventListener.Factory? = null
        var dns: Dns? = null
        private var connectTimeoutMs = 10_000L
        private var readTimeoutMs = 10_000L
        private var writeTimeoutMs = 10_000L

        fun connectTimeout(timeout: Long, unit: TimeUnit) = apply { connectTimeoutMs = unit.toMillis(timeout) }

        fun readTimeout(timeout: Long, unit: TimeUnit) = apply { readTimeoutMs = unit.toMillis(timeout) }

        fun writeTimeout(timeout: Long, unit: TimeUnit) = apply { writeTimeoutMs = unit.toMillis(timeout) }

        /** A new client with these settings; unset parts keep OkHttp's defaults. */
        fun build(): OkHttpClient {
            val b = OkHttpClient.Builder()
                .connectTimeout(connectTimeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(readTimeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(writeTimeoutMs, TimeUnit.MILLISECONDS)
            interceptor?.let { b.addInterceptor(it) }
            dispatcher?.let { b.dispatcher(it) }
            sessionHook?.let { b.eventListenerFactory(it) }
            dns?.let { b.dns(it) }
            return b.build()
        }
    }

    companion object {
        private val instance = HttpClientProvider()

        @JvmStatic
        fun getInstance(): HttpClientProvider = instance

        /** The shared client, built from the builder on first use. */
        @JvmStatic
        fun get(): OkHttpClient = instance.client

        /** A client of its own, built from the shared settings. */
        @JvmStatic
        fun provide(): OkHttpClient = instance.builder.build()
    }
}
