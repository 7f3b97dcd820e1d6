/*
 * Exposes the "c.b/screenshot" event stream. Each listening Dart stream's sink joins the shared
 * companion listeners list, which NotifyListenersAction walks to broadcast an event. A
 * config-change detach takes the sink out of the list but remembers it, and the reattach puts it
 * back once. A full detach leaves it in place.
 */
package app.bridge

import app.engine.ActivityAwarePlugin
import app.engine.PluginBinding.ActivityProvider
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.StandardMethodCodec

class ScreenshotStreamHandler : EventChannel.StreamHandler, ActivityAwarePlugin {
    private var eventSink: EventSink? = null

    //====================ActivityAware===================================
    override fun onDetachedFromActivityForConfigChanges() {
        val sink = eventSink
        onCancel(null)
        eventSink = sink
    }

    override fun onDetachedFromActivity() {
    }

    override fun attachToEngine(binding: ActivityProvider) {
        EventChannel(
            binding.messenger,
            "c.b/screenshot",
            StandardMethodCodec.INSTANCE
        ).setStreamHandler(this)


    }

    override fun onReattachedToActivityForConfigChanges() {
        eventSink?.let {
            // The contains check keeps a sink from being listed twice.
            if (!listeners.contains(it)) listeners.add(it)
        }
    }

    override fun onCancel(o: Any?) {
        eventSink?.let {
            listeners.remove(it)
        }
        eventSink = null
    }

    //====================onListen===================================
    override fun onListen(arguments: Any?, events: EventSink?) {
        eventSink = events
        events?.let {
            listeners.add(it)
        }
    }

    companion object {
        /**
         * Shared by every instance of the handler. A sink stays here until onCancel or a
         * config-change detach removes it.
         */
        val listeners = ArrayList<EventSink>()
    }
}
