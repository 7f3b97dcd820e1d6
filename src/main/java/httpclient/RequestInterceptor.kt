package httpclient

import app.interceptor.RequestCacheConfig
import okhttp3.Interceptor
import okhttp3.Response

/**
 * The shared clients' interceptor: once the request config is installed, each request passes
 * through its interceptor (config headers out, config values back); before that, unchanged.
 */
class RequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val config = RequestCacheConfig.instance ?: return chain.proceed(chain.request())
        return config.interceptor.intercept(chain)
    }
}
