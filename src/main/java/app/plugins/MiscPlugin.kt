/*
 * Hosts four Flutter channels, one per instance selected by type: comic, image picker, settings
 * and apm. attachToEngine creates the channel and handler and keeps the handler in handler. The
 * other methods cast it back by type, so they rely on attachToEngine having run first. The image
 * picker is the only branch with an activity-result listener, added in registerListener and
 * removed on detach. release cancels the comic handler's scope, clears the picker's pendingResult,
 * and drops the handler in every branch.
 */
package app.plugins

import app.bridge.BridgeMethodHandler
import app.bridge.EventTrackHandler
import app.bridge.ImagePickerCallHandler
import app.bridge.ScreenshotHandler
import app.engine.PluginBase
import app.engine.PluginBinding
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec

// type selects the channel: 0 = comic, 1 = image picker, 2 = settings, otherwise apm.
class MiscPlugin(@JvmField val type: Int) : PluginBase() {
    @JvmField
    var handler: Any? = null

    override fun onDetachedFromActivity() {
        when (this.type) {
            0 -> {
                val comicHandler = this.handler as ScreenshotHandler?
                if (comicHandler != null) {
                    // Type 0 cancels its scope on activity detach as well as in release; a scope
                    // that is already inactive is skipped.
                    if (comicHandler.scope.isActive()) {
                        comicHandler.scope.cancel()
                    }
                }
                return
            }
            1 -> {
                val pickerHandler = this.handler as ImagePickerCallHandler?
                if (pickerHandler != null) {
                    val activityBinding = pickerHandler.pluginBinding.activityBinding
                    if (activityBinding != null) {
                        activityBinding.removeActivityResultListener(pickerHandler.resultListener)
                    }
                }
                return
            }
            else -> {
                // registerListener adds nothing for types 2 and 3, so there is nothing to remove
                // here.
                return
            }
        }
    }

    override fun release() {
        when (this.type) {
            0 -> {
                val comicHandler = this.handler as ScreenshotHandler?
                if (comicHandler != null) {
                    if (comicHandler.scope.isActive()) {
                        comicHandler.scope.cancel()
                    }
                }
                this.handler = null
                return
            }
            1 -> {
                val pickerHandler = this.handler as ImagePickerCallHandler?
                if (pickerHandler != null) {
                    // pendingResult is nulled so the handler keeps no pending result reference
                    // once the plugin is released.
                    pickerHandler.pendingResult = null
                }
                this.handler = null
                return
            }
            2 -> {
                this.handler as BridgeMethodHandler?
                this.handler = null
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
            1 -> {
                val pickerHandler = this.handler as ImagePickerCallHandler?
                if (pickerHandler == null) {
                    return
                }
                val activityBinding = pickerHandler.pluginBinding.activityBinding
                if (activityBinding == null) {
                    return
                }
                // The listener object belongs to the handler, so onDetachedFromActivity removes
                // the very same resultListener reference.
                activityBinding.addActivityResultListener(pickerHandler.resultListener)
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
                // comic and image_picker use the standard binary codec while settings and apm use
                // JSONMethodCodec; each must match the codec used on the Dart side.
                val channel = MethodChannel(binding.messenger, "c.b/comic", StandardMethodCodec.INSTANCE)
                val comicHandler = ScreenshotHandler(binding)
                channel.setMethodCallHandler(comicHandler)
                this.handler = comicHandler
                return
            }
            1 -> {
                val channel = MethodChannel(binding.messenger, "c.b/image_picker", StandardMethodCodec.INSTANCE)
                val pickerHandler = ImagePickerCallHandler(binding)
                channel.setMethodCallHandler(pickerHandler)
                this.handler = pickerHandler
                return
            }
            2 -> {
                val channel = MethodChannel(binding.messenger, "c.b/settings", JSONMethodCodec.INSTANCE)
                val settingsHandler = BridgeMethodHandler(binding)
                channel.setMethodCallHandler(settingsHandler)
                this.handler = settingsHandler
                return
            }
            else -> {
                val channel = MethodChannel(binding.messenger, "c.b/apm", JSONMethodCodec.INSTANCE)
                // EventTrackHandler is the only handler in this class built without the binding.
                val trackHandler = EventTrackHandler()
                channel.setMethodCallHandler(trackHandler)
                this.handler = trackHandler
                return
            }
        }
    }
}
