/*
 * Abstract source of per-environment cache stores and the request header that CacheInterceptor
 * adds; the companion exposes the stores for the current environment through a global instance.
 */
package app.interceptor

import env.Env
import env.EnvManager
import okhttp3.Interceptor

abstract class RequestCacheConfig {

    abstract fun isEnabledFor(env: Env): CacheStore<Boolean>

    abstract fun getValueFor(env: Env): CacheStore<String>

    abstract fun getHeaderPair(): Pair<String, String>

    /**
     * The interceptor is created on first access and then reused, bound to this config.
     */
    val interceptor: Interceptor by lazy { CacheInterceptor(this) }

    companion object {
        /**
         * Reading enabled or value throws NullPointerException while this is null, so it must be
         * assigned first.
         */
        var instance: RequestCacheConfig? = null

        @JvmStatic
        val enabled: CacheStore<Boolean>
            get() = instance!!.isEnabledFor(EnvManager.current)

        val value: CacheStore<String>
            get() = instance!!.getValueFor(EnvManager.current)


    }
}
