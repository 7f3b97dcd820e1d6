/*
 * Pushes network connectivity to Dart over two channels: a method channel answers a one-off
 * "check" with a type name, and an event channel sends the name again whenever ConnectivityMonitor
 * reports a change through connectivityListener. attachToEngine must run first, because it
 * registers both channels and stores the binding that onListen requires. The listener is added on
 * the first onListen and removed on cancel or detach. The stored event sink is the shared state
 * that decides whether updates flow and whether a reattach restores the listener. Every status
 * sent passes through connectionTypeName.
 */
package app.bridge

import app.network.ConnectivityMonitor
import app.engine.ActivityAwarePlugin
import app.engine.PluginBinding.ActivityProvider
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.EventChannel.EventSink
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class ConnectivityStreamHandler :
    MethodChannel.MethodCallHandler,
    EventChannel.StreamHandler, ActivityAwarePlugin {
    /**
     * Set by attachToEngine. While it is null, sendCurrentStatus sends nothing and onListen
     * throws.
     */
    var pluginBinding: ActivityProvider? = null
    private var eventSink: EventSink? = null
    /**
     * One instance is kept for the handler's lifetime, so removeListener is given the same object
     * that addListener registered.
     */
    private val connectivityListener: ConnectivityChangeListener =
        ConnectivityChangeListener(
            this
        )

    fun unregisterListener() {
        try {
            // An IllegalStateException from the monitor is swallowed, so a rejected removal does
            // not abort a detach or cancel.
            ConnectivityMonitor.getInstance().removeListener(connectivityListener)
        } catch (ignored: IllegalStateException) {
        }
    }

    //====================ActivityAware===================================

    override fun onDetachedFromActivity() {
        unregisterListener()
    }

    override fun onReattachedToActivityForConfigChanges() {
        // The listener is restored only while a Dart stream is still open, that is, when the
        // config-change detach kept the sink.
        if (eventSink != null) ConnectivityMonitor.getInstance().addListener(connectivityListener)
        sendCurrentStatus()
    }

    override fun attachToEngine(binding: ActivityProvider) {
        EventChannel(
            binding.messenger,
            "c.b/connectivity_status"
        ).setStreamHandler(this)
        MethodChannel(
            binding.messenger,
            "c.b/connectivity"
        ).setMethodCallHandler(this)
        pluginBinding = binding
    }

    fun sendCurrentStatus() {
        if (eventSink == null || pluginBinding == null) {
            return
        }
        val connectionType = connectionTypeName(ConnectivityMonitor.getInstance().connectionType)
        // The !! holds because the null check above ran earlier in the same call.
        eventSink!!.success(connectionType)
    }

    /**
     * A config-change detach removes the listener but keeps the sink, so the reattach sends the
     * status to the stream that still listens.
     */
    override fun onDetachedFromActivityForConfigChanges() {
        val sink = eventSink
        onCancel(null)
        eventSink = sink
    }

    override fun onCancel(o: Any?) {
        unregisterListener()
        eventSink = null
    }

    //====================onListen===================================
    override fun onListen(o: Any?, eventSink: EventSink) {
        // A second onListen only replaces the sink and does not register the listener again, so
        // the monitor does not hold it twice.
        val alreadyListening = this.eventSink != null
        this.eventSink = eventSink
        if (!alreadyListening) {
            if (pluginBinding == null) {
                throw IllegalStateException("mRegistrar is null ??")
            }
            ConnectivityMonitor.getInstance().addListener(connectivityListener)
        }
        sendCurrentStatus()
    }

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        if ("check" == call.method) {
            val connectionType = connectionTypeName(ConnectivityMonitor.getInstance().connectionType)
            result.success(connectionType)
        } else {
            result.notImplemented()
        }
    }

    // Maps the connection type codes reported by ConnectivityMonitor
    fun connectionTypeName(connectionType: Int): String {
        // Example: 22 and 42 both give "mobile", 1 gives "wifi", and 0 or any unlisted code gives
        // "none".
        return when (connectionType) {
            2,
            22,
            32,
            42 ->
                "mobile"
            1 -> "wifi"
            else -> "none"
        }
    }
}
