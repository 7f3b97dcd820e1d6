package app.bridge

import android.os.Looper
import app.engine.ActivityAwarePlugin
import app.engine.PluginBinding
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodCodec
import org.robolectric.Shadows.shadowOf

/** Plays Dart for the bridge tests: calls a method on a channel, listens to an event channel. */
object BridgeChannels {
    /** Sets up a handler on its channel as its plugin does, with the provider that the engine's PluginBinding hands out. */
    fun plugin(name: String, codec: MethodCodec, make: (PluginBinding.ActivityProvider) -> MethodChannel.MethodCallHandler) =
        object : ActivityAwarePlugin {
            override fun attachToEngine(binding: PluginBinding.ActivityProvider) {
                MethodChannel(binding.messenger, name, codec).setMethodCallHandler(make(binding))
            }
        }

    fun call(engine: FlutterEngine, channel: String, codec: MethodCodec, method: String, args: Any? = null): Any? {
        var answer: Any? = "none"
        engine.dartExecutor.dartSide.invokeMethod(channel, codec, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code: $message" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        idle()
        return answer
    }

    fun listen(engine: FlutterEngine, channel: String, codec: MethodCodec, events: MutableList<Any?>) {
        engine.dartExecutor.dartSide.listen(channel, codec, null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(code: String, message: String?, details: Any?) { events.add("error $code") }
            override fun endOfStream() { events.add("end") }
        })
        idle()
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
}
