package abtest

import com.bilibili.lib.blconfig.internal.ConfigType
import env.Env
import logging.Logger
import logging.LoggerFactory
import app.util.WireFormatUtil

internal class DefaultConfigFactory : ConfigFactory {

    override fun createConfig(env: Env): ConfigValue<String> {
        val configValueStore = ConfigStore(ConfigType.CONFIG, EnvContext(env))
        val addon = ConfigValue(
            SecureConfigReader(configValueStore),
            ABPatchWorker(ConfigMapLoader(), configValueStore),
            configValueStore
        )
        if (WireFormatUtil.getFoundationConfig().packageName == WireFormatUtil.getApplication().packageName) {
            val configEnv = BlConfigEnv.instance
            if (configEnv.channel != "") {
                val client = configEnv.contextProvider()
                val builder = ro.b0_2.a_2()
                builder.e("${addon.store.dataPath}/${configEnv.channel}.zip")
                val call = client.a(builder.a())
                call.a(ConfigFetchCallback(this, addon))
            }
        }
        return addon
    }

    override fun createAb(env: Env): ConfigValue<Boolean> {
        val booleanStore = ConfigStore(ConfigType.AB, EnvContext(env))
        return ConfigValue(AbSwitchManager(booleanStore), ABPatchWorker(AbBeanLoader(), booleanStore), booleanStore)
    }

    val logger: Logger = LoggerFactory.TaggedLogger("ConfigManager.DefaultFactory", "ConfigManager.DefaultFactory")

}
