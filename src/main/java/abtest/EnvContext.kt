/*
 * Holds per-environment state: a base directory under the environment's foundation directory, a
 * shared common.sp store whose changed keys are published, and prebuilt version, AB and config
 * data read from assets under blconfig/<envName>/. Every member is created lazily on first access.
 */
package abtest

import android.content.SharedPreferences
import app.json.GsonHolder
import app.mapbuffer.SharedKeyValueStore
import app.util.WireFormatUtil
import com.bilibili.lib.blconfig.internal.ABBean
import env.Env
import okio.Okio
import rx.subjects.PublishSubject
import java.io.File
import java.io.IOException

class EnvContext(internal val env: Env) {

    /**
     * Subscribers receive keys changed in envBaseSp once this subject exists.
     */
    internal val baseSpKeyPublisher by lazy {
        // Open the sp first so its change listener is registered.
        envBaseSp
        PublishSubject.create<String>()
    }

    private val prefChangeListener = { sp: SharedPreferences, key: String ->
        baseSpKeyPublisher.onNext(key)
    }

    /**
     * Resolving baseDir here creates the directory before the store file inside it is opened.
     */
    internal val envBaseSp: SharedKeyValueStore by lazy {
        WireFormatUtil.getBLSharedPreferences(
            WireFormatUtil.getApplication(), File(baseDir, "common.sp"), true
        ).apply {
            registerOnSharedPreferenceChangeListener(
                PrefChangeListener(
                    prefChangeListener
                )
            )
        }
    }

    internal val baseDir by lazy {
        File(env.foundationDir, "blconfig").also {
            if (!it.exists()) {
                it.mkdirs()
            }
        }
    }

    /**
     * Parses vers.json into key-to-version numbers; any failure while opening or parsing yields an
     * empty map, and errors on close are ignored.
     */
    internal val preBuiltJson by lazy {
        try {
            val cs = Okio.source(WireFormatUtil.getApplication().assets.open("blconfig/${env.envName}/vers.json"))
            val source = Okio.buffer(cs)
            try {
                GsonHolder.GSON.fromJson<Map<String, Long>>(
                    source.readUtf8(),
                    VersionTypeToken().type
                )
            } finally {
                try {
                    source.close()
                } catch (ex: IOException) {
                    // Do nothing.
                }

            }
        } catch (e: Exception) {
            emptyMap()
        }
    }

    /**
     * A missing or unparsable ab.json gives null rather than an exception.
     */
    internal val preBuiltAB by lazy {
        return@lazy try {
            WireFormatUtil.getApplication().assets.open("blconfig/${env.envName}/ab.json").bufferedReader().use {
                GsonHolder.GSON.fromJson<ABBean>(it, AbTypeToken().type)
            }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Same pattern as preBuiltAB, but falls back to an empty map.
     */
    internal val preBuiltConfig by lazy {
        return@lazy try {
            WireFormatUtil.getApplication().assets.open("blconfig/${env.envName}/config.json").bufferedReader().use {
                GsonHolder.GSON.fromJson<Map<String, String>>(it, ConfigTypeToken().type)
            }
        } catch (e: Exception) {
            emptyMap()
        }
    }
}
