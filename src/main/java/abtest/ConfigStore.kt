/*
 * Reads and writes one config's version data for an environment, preferring values saved in the
 * environment's common store and falling back to prebuilt asset values from EnvContext. dataSp is
 * a separate store for this config under the environment base directory, and its changed keys feed
 * keyPublisher. observeDataVersion listens on the environment-wide publisher instead.
 */
package abtest

import android.content.SharedPreferences
import app.util.WireFormatUtil
import com.bilibili.lib.blconfig.internal.BlConfig
import rx.Observable
import rx.subjects.PublishSubject
import java.io.File

class ConfigStore(
    val config: BlConfig,
    val envContext: EnvContext
) {

    /**
     * Initialising this reads dataSp, whose registered listener pushes each changed key into this
     * subject.
     */
    private val keyPublisher: PublishSubject<String> by lazy {
        // Open the sp first so its change listener is registered.
        dataSp
        PublishSubject.create<String>()
    }

    private val keyChangeListener = { sp: SharedPreferences, key: String ->
        keyPublisher.onNext(key)
    }

    val dataSp by lazy {
        WireFormatUtil.getBLSharedPreferences(
            WireFormatUtil.getApplication(), File(envContext.baseDir, config.spName), true
        ).apply {
            registerOnSharedPreferenceChangeListener(
                PrefChangeListener(
                    keyChangeListener
                )
            )
        }
    }

    val dataPath: String get() = "${config.pathPrefix}/${envContext.env.envName}"

    /**
     * 当前已保存的资源版本.
     */
    fun getDataVersion(): String? {
        // A saved string wins; otherwise the prebuilt Long is returned as text, e.g. 12 becomes
        // "12"; with neither, null.
        return envContext.envBaseSp.getString(config.dataVersionKey, null) ?: envContext.preBuiltJson[config.dataVersionKey]?.let {
            return it.toString()
        }
    }

    fun observeDataVersion(): Observable<String?> {
        // Re-reads the version on each change of its key in the environment store.
        return envContext.baseSpKeyPublisher.filter {
            it == config.dataVersionKey
        }.map {
            getDataVersion()
        }
    }

    /**
     * 数据版本号.
     */
    var versionCode: Long
        get() = envContext.envBaseSp.getLong(config.versionCodeKey, -1L).takeIf { it >= 0L }
            ?: (envContext.preBuiltJson[config.versionCodeKey] ?: -1L)
        set(value) {
            envContext.envBaseSp.edit().putLong(config.versionCodeKey, value).apply()
        }

    fun hasNewerVersion(): Boolean {
        val currentVer = envContext.envBaseSp.getLong(config.versionCodeKey, -1L)
        val preBuiltVer = envContext.preBuiltJson[config.versionCodeKey] ?: -1L
        // True only when a saved code exceeds the prebuilt one, e.g. saved 7 vs prebuilt 5; with
        // nothing saved, -1 never wins.
        return currentVer > preBuiltVer
    }

    fun setDataVersion(value: String?) {
        envContext.envBaseSp.edit().putString(config.dataVersionKey, value).apply()
    }
}
