/*
 * Registers a stream handler on the "c.b/event_reader_download" event channel and keeps each
 * listening sink in a list shared through the companion object. DownloadEventDispatcher reads that
 * list to send payloads. onListen adds the sink and also stores it on the instance. onCancel and
 * release remove only that stored sink.
 */
package app.flutter.event

import app.engine.ActivityAwarePlugin
import app.engine.PluginBinding
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink as Events
import io.flutter.plugin.common.EventChannel.StreamHandler
import io.flutter.plugin.common.StandardMethodCodec

internal class DownloadEventReaderPlugin : StreamHandler, ActivityAwarePlugin {
    private var eventSink: Events? = null

    override fun release() {
        onCancel(null)
    }

    override fun onListen(o: Any?, events: Events) {
        eventSink = events
        sinks.add(events)
    }

    override fun onCancel(o: Any?) {
        val events = eventSink
        if (events != null) {
            sinks.remove(events)
        }
        eventSink = null
    }

    override fun attachToEngine(activityPluginBinding: PluginBinding.ActivityProvider) {
        (EventChannel(activityPluginBinding.messenger, "c.b/event_reader_download", StandardMethodCodec.INSTANCE)).setStreamHandler(this)
    }

    override fun onDetachedFromActivityForConfigChanges() {}

    override fun onDetachedFromActivity() {}

    companion object {
        /**
         * A single list shared by every plugin instance; entries are added in onListen and removed
         * in onCancel.
         */
        @JvmField
        val sinks: MutableList<Events> = arrayListOf()
    }
}
