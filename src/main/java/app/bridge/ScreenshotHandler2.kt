package app.bridge

import app.plugin.ActivityAware
import app.plugin.BridgePlugin.ActivityProvider
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink

/**
 * The sink list lives in the companion, so it is shared by every instance and
 * NotifyListenersAction reaches all active streams.
 */
class ScreenshotHandler2 : EventChannel.StreamHandler, ActivityAware {
    private var eventSink: EventSink? = null

    //====================ActivityAware===================================
    override fun onDetachedFromActivityForConfigChanges() {
        // A config-change detach removes this sink, just like a cancel.
        onCancel(null)
    }

    override fun onDetachedFromActivity() {
    }

    override fun onAttachedToEngine(binding: ActivityProvider) {
        EventChannel(
            binding.binaryMessenger(),
            "c.b/screenshot",
            xk.f_2.a
        ).setStreamHandler(this)


    }

    override fun onReattachedToActivityForConfigChanges() {
    }

    override fun onCancel(o: Any?) {
        eventSink?.let {
            // Only this instance's current sink is removed; sinks added by other instances stay.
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
        val listeners = ArrayList<EventSink>()
    }
}
