package app.flutter.event

import channel.MethodCodec
import channel.ResultCallback
import channel.ResultCallback.Events
import channel.ResultCallback.StreamHandler
import plugin.ActivityAwarePlugin
import plugin.PluginBinding

internal class DownloadEventReaderPlugin : StreamHandler, ActivityAwarePlugin {
    private var eventSink: Events? = null

    override fun onDetachedFromEngine() {
        // Engine detach removes this sink so dispatchers stop sending to it.
        onCancel(null)
    }

    override fun onListen(o: Any?, events: Events) {
        eventSink = events
        // The shared companion list lets dispatchers reach the listeners of every plugin instance.
        sinks.add(events)
    }

    override fun onCancel(o: Any?) {
        // Removes only this instance's own sink; a repeat call finds null and does nothing.
        val events = eventSink
        if (events != null) {
            sinks.remove(events)
        }
        eventSink = null
    }

    override fun onAttachedToActivity(activityPluginBinding: PluginBinding.ActivityProvider) {
        (ResultCallback(activityPluginBinding.messenger, "c.b/event_reader_download", MethodCodec.STANDARD)).setStreamHandler(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onDetachedFromActivity() {}

    companion object {
        @JvmField
        val sinks: MutableList<Events> = arrayListOf()
    }
}
