/*
 * Bridges a Flutter engine to native Live2D rendering. On engine attach it routes method calls to
 * a Live2dHandler and serves an event stream through EventStreamHandler; on activity attach it
 * adds a LifeBinder lifecycle observer, posts a frame callback chain to Choreographer, starts a
 * sensor relay and queues an idle action that shuts down renderers. Each setup block has its own
 * try, so one failure is logged to Crashlytics without skipping the rest. Frames reaching doFrame
 * go on to the renderer, and the detach methods undo the activity and engine setup separately.
 */
package app.live2d.plugin

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.view.Choreographer
import com.bilibili.live2d.LifeBinder
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.embedding.engine.plugins.lifecycle.FlutterLifecycleAdapter
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec

class Live2dPlugin : FlutterPlugin, ActivityAware, Choreographer.FrameCallback {
    lateinit var channel: MethodChannel
    lateinit var eventChannel: EventChannel
    var renderer: Live2dHandler? = null
    var eventHandler: EventStreamHandler? = null
    private var sensorHelper: SensorEventRelay? = null
    /**
     * The plugin itself is handed to lifecycleState as the frame callback, and lifecycleState is
     * wrapped by frameThrottle, which is the object actually posted to Choreographer.
     */
    private val lifecycleState = ThrottledFrameCallback(this)
    private val frameThrottle = FpsMonitorFrameCallback(lifecycleState)
    private val sensorListener = SensorValueListener()

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        try {
            val lifecycle =
                FlutterLifecycleAdapter.getActivityLifecycle(binding)
            lifecycle.addObserver(LifeBinder())
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().log("$ex")
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        try {
            val activity = binding.activity
            // Posting and then setting measuring both happen on the main thread, and Choreographer
            // runs the callback on a later frame, so the flag is already true when the first frame
            // arrives.
            Choreographer.getInstance().postFrameCallback(frameThrottle)
            frameThrottle.measuring = true
            val relay = SensorEventRelay(activity, sensorListener)
            sensorHelper = relay
            relay.startListening()
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().log("$ex")
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
        try {
            // The idle action locks the renderers collection so that quitting each entry and
            // clearing it happen as one step against other users of the same lock; with no
            // renderer yet it does nothing.
            ActionDispatcher.idleActions.add {
                renderer?.let {
                    synchronized(it.renderers) {
                        val len = it.renderers.size()
                        for (i in 0 until len) {
                            it.renderers.valueAt(i)?.quitSafely()
                        }
                        it.renderers.clear()
                    }
                }
            }
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().log("$ex")
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    override fun onDetachedFromActivityForConfigChanges() {
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
    }

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        try {
            // These channel names must match the names used on the Dart side, or calls and events
            // are never delivered.
            channel = MethodChannel(binding.binaryMessenger, "c.b/virtual")
            val handler = Live2dHandler(binding)
            renderer = handler
            channel.setMethodCallHandler(handler)

            eventChannel =
                EventChannel(
                    binding.binaryMessenger,
                    "c.b/virtual_event",
                    StandardMethodCodec.INSTANCE
                )
            val registry = EventStreamHandler()
            eventHandler = registry
            eventChannel.setStreamHandler(registry)
        } catch (ex: Exception) {
            FirebaseCrashlytics.getInstance().log("$ex")
            FirebaseCrashlytics.getInstance().recordException(ex)
        }
    }

    override fun onDetachedFromActivity() {
        // Only the flag is set; the callback already posted to Choreographer is not removed here.
        lifecycleState.cancelled = true
        sensorHelper?.stopListening()
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
        // Cancelling the stream handler directly ends any active event stream, since the engine is
        // going away.
        eventHandler?.onCancel(null)
    }

    /**
     * The frame timestamp is passed through unchanged; before onAttachedToEngine sets renderer,
     * frames are ignored.
     */
    override fun doFrame(frameTimeNanos: Long) {
        renderer?.doFrame(frameTimeNanos)
    }

    class SensorValueListener : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            event?.let {
                val x = it.values[0]
                val y = it.values[1]
                val z = it.values[2]
            }
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }
}
