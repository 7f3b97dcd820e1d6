/*
 * Tags every outgoing request with the current environment's name and a header supplied by the
 * config. After the response arrives, it copies two response headers into the config's value and
 * enabled stores, using the header names returned by the stores' getCachedKey.
 */
package app.interceptor

import env.EnvManager
import okhttp3.Interceptor
import okhttp3.Response

class CacheInterceptor(val factory: RequestCacheConfig) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val header = factory.getHeaderPair()
        val env = EnvManager.current
        val request = chain.request()
        val builder = request.newBuilder()
        builder.header("env", env.envName)
        builder.header(header.first, header.second)
        val response = chain.proceed(builder.build())
        // If the response lacks the header, null is passed to setCachedValue.
        factory.getValueFor(env).apply {
            setCachedValue(response.header(factory.getValueFor(EnvManager.current).getCachedKey()))
        }
        factory.isEnabledFor(env).apply {
            setCachedValue(response.header(factory.isEnabledFor(EnvManager.current).getCachedKey()))
        }
        return response
    }

}
