/*
 * Builds ConfigValue instances for string configs and boolean A/B switches, each backed by its own
 * ConfigStore for the given Env. For strings, when the app's package equals the configured appId
 * and a channel is set, it also starts an asynchronous download of that channel's zip.
 * ConfigFetchCallback later writes the parsed headerVer into the returned value.
 */
package abtest

import com.bilibili.lib.blconfig.internal.ConfigType
import env.Env
import app.util.WireFormatUtil
import configenv.ConfigEnv
import okhttp3.Request

internal class DefaultConfigFactory : ValueFactory {

    override fun stringValue(env: Env): ConfigValue<String> {
        val configValueStore = ConfigStore(ConfigType.CONFIG, EnvContext(env))
        val addon = ConfigValue(
            SecureConfigReader(configValueStore),
            ABPatchWorker(ConfigMapLoader(), configValueStore),
            configValueStore
        )
        // The fetch is skipped in any process whose package name differs from appId.
        if (WireFormatUtil.getFoundationConfig().appId == WireFormatUtil.getApplication().packageName) {
            val configEnv = ConfigEnv
            if (configEnv.channel != "") {
                val client = configEnv.contextProvider()
                val builder = Request.Builder()
                builder.url("${addon.store.dataPath}/${configEnv.channel}.zip")
                val call = client.newCall(builder.build())
                // enqueue returns at once, so callers receive addon before the download completes.
                call.enqueue(ConfigFetchCallback(this, addon))
            }
        }
        return addon
    }

    override fun boolValue(env: Env): ConfigValue<Boolean> {
        val booleanStore = ConfigStore(ConfigType.AB, EnvContext(env))
        return ConfigValue(AbSwitchManager(booleanStore), ABPatchWorker(AbBeanLoader(), booleanStore), booleanStore)
    }

    val logger = "ConfigManager.DefaultFactory"

}
