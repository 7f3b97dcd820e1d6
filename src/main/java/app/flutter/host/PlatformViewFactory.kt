/*
 * Declares a factory that builds a PlatformPlugin from a PlatformChannel.
 */
package app.flutter.host

import io.flutter.embedding.engine.systemchannels.PlatformChannel
import io.flutter.plugin.platform.PlatformPlugin

interface PlatformViewFactory {
    fun createPlatformView(params: PlatformChannel): PlatformPlugin
}
