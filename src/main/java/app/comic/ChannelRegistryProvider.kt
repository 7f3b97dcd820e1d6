package app.comic

import app.engine.PluginBinding
import channels.channelRegistry

object ChannelRegistryProvider : () -> PluginBinding {

    @Override
    override fun invoke(): PluginBinding {
        // Returns channelRegistry() on each invoke. It is registered into Flutter engines through
        // WireFormatUtil.registerPluginIfAbsent.
        return channelRegistry()
    }
}
