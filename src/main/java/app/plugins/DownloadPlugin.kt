/*
 * Registers one of three JSON-codec Flutter channels per instance, picked by type, and ties its
 * handler to the plugin lifecycle. attachToEngine builds the channel and handler and keeps the
 * handler. For type 0 only, registerListener and onDetachedFromActivity add and remove the shared
 * ShareResultListener on the attached activity, and release cancels the handler's tracker when
 * active. attachToEngine has to run before the others, which return early while handler is null.
 */
package app.plugins

import app.bridge.AppMethodHandler
import app.bridge.DownloadDirHandler
import app.bridge.ImageDownloadHandler
import app.bridge.ShareResultListener
import app.engine.PluginBase
import app.engine.PluginBinding
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel

// type selects the channel: 0 = basic, 1 = download transporter, otherwise reader download.
class DownloadPlugin(@JvmField val type: Int) : PluginBase() {
    @JvmField
    var handler: Any? = null

    override fun onDetachedFromActivity() {
        when (this.type) {
            0 -> {
                val appHandler = this.handler as AppMethodHandler?
                if (appHandler != null) {
                    // activityProvider is expected to be non-null once a handler exists; the !!
                    // throws NullPointerException otherwise.
                    val provider = appHandler.activityProvider!!
                    val activityBinding = provider.activityBinding
                    if (activityBinding != null) {
                        // ShareResultListener.instance is one shared object, so the same reference
                        // added in registerListener is the one removed here.
                        activityBinding.removeActivityResultListener(ShareResultListener.instance)
                    }
                }
                return
            }
        }
    }

    override fun release() {
        when (this.type) {
            0 -> {
                val appHandler = this.handler as AppMethodHandler?
                if (appHandler != null) {
                    if (appHandler.tracker.isActive()) {
                        appHandler.tracker.cancel()
                    }
                }
                this.handler = null
                return
            }
            1 -> {
                // Type 1 returns without clearing handler, so the DownloadDirHandler stays
                // referenced after release.
                return
            }
            else -> {
                this.handler = null
                return
            }
        }
    }

    override fun registerListener() {
        when (this.type) {
            0 -> {
                val appHandler = this.handler as AppMethodHandler?
                if (appHandler == null) {
                    return
                }
                val provider = appHandler.activityProvider!!
                val activityBinding = provider.activityBinding
                if (activityBinding == null) {
                    return
                }
                // Registration is skipped when no activity is attached, and nothing in this class
                // retries it later.
                activityBinding.addActivityResultListener(ShareResultListener.instance)
                return
            }
            else -> {
                return
            }
        }
    }

    override fun attachToEngine(binding: PluginBinding.ActivityProvider) {
        when (this.type) {
            0 -> {
                // All three channels here use JSONMethodCodec, so arguments and results travel as
                // JSON values and the Dart side must use the same codec.
                val channel = MethodChannel(binding.messenger, "c.b/basic", JSONMethodCodec.INSTANCE)
                val appHandler = AppMethodHandler(binding)
                channel.setMethodCallHandler(appHandler)
                this.handler = appHandler
                return
            }
            1 -> {
                val channel = MethodChannel(binding.messenger, "c.b/download_transporter", JSONMethodCodec.INSTANCE)
                val dirHandler = DownloadDirHandler(binding)
                channel.setMethodCallHandler(dirHandler)
                this.handler = dirHandler
                return
            }
            else -> {
                val channel = MethodChannel(binding.messenger, "c.b/reader_download", JSONMethodCodec.INSTANCE)
                val imageHandler = ImageDownloadHandler(binding)
                channel.setMethodCallHandler(imageHandler)
                this.handler = imageHandler
                return
            }
        }
    }
}
