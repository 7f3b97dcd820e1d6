/*
 * Adapts a resolver function to CacheStore, taking its version and cache key from the wrapped
 * ConfigStore and forwarding cached values to the worker's update stream.
 */
package abtest

import app.interceptor.CacheStore
import app.log2.Logger2
import configenv.ConfigEnv

class ConfigValue<T>(
    private val resolver: (key: String, default: T?) -> T?,
    private val context: ABPatchWorker,
    internal val store: ConfigStore
) : CacheStore<T> {
    override val version: Long get() = store.versionCode

    override fun getOrPut(key: String, defaultValue: T?): T {
        return resolver(key, defaultValue) as T
    }

    override fun getCachedKey(): String = store.config.cacheKey

    override fun setCachedValue(value: String?) {
        Logger2.verbose(context.logger, "${context.config.config.name},ver: $value")
        // Every call is logged, but a value reaches updates only when it is non-null and a channel
        // is set.
        if (value != null && ConfigEnv.channel != "") {
            context.updates.onNext(value)
        }
    }
}
