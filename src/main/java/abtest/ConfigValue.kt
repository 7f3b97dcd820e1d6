package abtest

import app.interceptor.CacheStore

class ConfigValue<T>(
    private val resolver: (key: String, default: T) -> T,
    private val context: ABPatchWorker,
    private val store: ConfigStore
) : CacheStore<T> {
    /**
     * -1 when no non-negative version is stored or bundled.
     */
    override val version: Long get() = store.versionCode

    override fun getOrPut(key: String, default: T): T {
        return resolver(key, default)
    }

    override fun getCachedKey(): String = store.config.cacheKey

    /**
     * Only non-null values are forwarded to the updates stream; every value is logged.
     */
    override fun setCachedValue(value: String?) {
        context.logger.v("${context.config.config.name},ver: $value")
        if (value != null && BlConfigEnv.instance.channel != "") {
            context.updates.onNext(value)
        }
    }
}
