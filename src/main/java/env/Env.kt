/*
 * Each environment has its own directory tree and in-memory object cache, so data kept for PROD
 * and data kept for TEST stay apart.
 */
package env

import android.content.Context
import app.util.WireFormatUtil
import java.io.File

enum class Env(val envName: String) {
    PROD("prod"), TEST("test");

    private val cache: MutableMap<String, Any> = HashMap()

    /**
     * Resolves to <filesDir>/foundation/prod or <filesDir>/foundation/test; with PUBLICATION,
     * racing threads may each build the File, but only the first one is kept.
     */
    val filesDir by lazy(LazyThreadSafetyMode.PUBLICATION) {
        File(WireFormatUtil.getApplication().filesDir, "foundation${File.separator}${this.envName}")
    }
    val cacheDir by lazy(LazyThreadSafetyMode.PUBLICATION) {
        File(WireFormatUtil.getApplication().cacheDir, "foundation${File.separator}${this.envName}")
    }
    val foundationDir by lazy(LazyThreadSafetyMode.PUBLICATION) {
        File(WireFormatUtil.getApplication().getDir("foundation", Context.MODE_PRIVATE), this.envName)
    }

    /**
     * Locks on the enum constant, so defaultProvider runs at most once per key per environment,
     * and a stored value is never replaced.
     */
    @Synchronized
    fun getOrPut(key: String, defaultProvider: () -> Any): Any {
        var instance = cache[key]
        if (instance == null) {
            instance = defaultProvider.invoke()
            cache[key] = instance
        }
        return instance
    }
}
