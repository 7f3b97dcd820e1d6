/*
 * Tracks the sinks of active listeners in a shared list, so that other code such as
 * JsonEventDispatcher can send events to every subscriber.
 */
package app.live2d.plugin

class EventStreamHandler : io.flutter.plugin.common.EventChannel.StreamHandler {

    var sink: io.flutter.plugin.common.EventChannel.EventSink? = null

    companion object {
        /**
         * The list is shared by all instances, and each instance adds and removes only its own
         * sink.
         */
        val listeners = mutableListOf<io.flutter.plugin.common.EventChannel.EventSink>()
    }

    override fun onListen(arguments: Any?, listener: io.flutter.plugin.common.EventChannel.EventSink?) {
        // A null listener is stored here but is not added to the list.
        sink = listener
        if (sink != null) {
            listeners.add(sink!!)
        }
    }

    override fun onCancel(arguments: Any?) {
        if (sink != null) {
            listeners.remove(sink!!)
        }
        sink = null
    }
}
