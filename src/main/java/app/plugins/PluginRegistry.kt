/*
 * Builds the app's fixed set of fourteen plugin instances and wraps it in a PluginBinding.
 */
package app.plugins

import app.download3.DownloadStreamHandler
import app.engine.ActivityAwarePlugin
import app.engine.PluginBinding
import app.bridge.ConnectivityStreamHandler
import app.bridge.ScreenshotStreamHandler
import app.flutter.event.DownloadEventReaderPlugin

// The constructor argument is ignored.
open class PluginRegistry(@Suppress("UNUSED_PARAMETER") value: Int) {
    companion object {
        @JvmStatic
        fun createPlugins(): PluginBinding {
            // Each type branch of DownloadPlugin, AuthPaymentPlugin and MiscPlugin is instantiated
            // exactly once, so every branch gets a single instance.
            val plugins = arrayOf<ActivityAwarePlugin>(
                DownloadPlugin(0),
                DownloadPlugin(1),
                AuthPaymentPlugin(0),
                DownloadEventReaderPlugin(),
                MiscPlugin(2),
                ConnectivityStreamHandler(),
                MiscPlugin(1),
                MiscPlugin(0),
                DownloadPlugin(2),
                ScreenshotStreamHandler(),
                MiscPlugin(3),
                AuthPaymentPlugin(1),
                DownloadStreamHandler(),
                AuthPaymentPlugin(2)
            )
            // hashSetOf keeps no insertion order, so iteration over the set need not follow this
            // listing.
            return PluginBinding(hashSetOf(*plugins))
        }
    }
}
