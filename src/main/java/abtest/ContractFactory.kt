package abtest

import app.interceptor.CacheStore
import app.interceptor.RequestCacheConfig
import configenv.ConfigEnv
import env.Env

/**
 * The RequestCacheConfig the app installs: one config and one A/B store per env, made once.
 */
class ContractFactory(private val factory: ValueFactory) : RequestCacheConfig() {

    @Suppress("UNCHECKED_CAST")
    override fun isEnabledFor(env: Env): CacheStore<Boolean> =
        env.getOrPut("blconfig.ab") { factory.boolValue(env) } as CacheStore<Boolean>

    @Suppress("UNCHECKED_CAST")
    override fun getValueFor(env: Env): CacheStore<String> =
        env.getOrPut("blconfig.config") { factory.stringValue(env) } as CacheStore<String>

    override fun getHeaderPair(): Pair<String, String> = "x-config-channel" to ConfigEnv.channel
}
