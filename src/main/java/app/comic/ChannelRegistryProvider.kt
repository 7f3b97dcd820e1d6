package app.comic

import channels.channelRegistry

object ChannelRegistryProvider : () -> Any {

    @Override
    override fun invoke(): Any {
        // Returns channelRegistry() on each invoke. It is registered into Flutter engines through
        // WireFormatUtil.registerPluginIfAbsent.
        return channelRegistry()
    }
}
