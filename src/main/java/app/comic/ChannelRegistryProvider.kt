package app.comic

import app.engine.PluginBinding
import app.plugins.PluginRegistry

object ChannelRegistryProvider : () -> PluginBinding {

    @Override
    override fun invoke(): PluginBinding {
        // Returns a new set of the plugins on each invoke. It is registered into Flutter engines
        // through WireFormatUtil.registerPluginIfAbsent.
        return PluginRegistry.createPlugins()
    }
}
