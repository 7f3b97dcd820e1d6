/*
 * Serves feature-flag and config lookups from RequestCacheConfig to Flutter over a method channel.
 * The lateinit channel is set only on engine attach, so detaching before attaching would throw.
 */
package featureflag

import androidx.annotation.NonNull
import app.interceptor.RequestCacheConfig
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.MethodChannel.MethodCallHandler
import io.flutter.plugin.common.MethodChannel.Result

class FeatureFlagPlugin : FlutterPlugin, MethodCallHandler {

    private lateinit var channel: MethodChannel

    override fun onAttachedToEngine(@NonNull flutterPluginBinding: FlutterPlugin.FlutterPluginBinding) {
        channel = MethodChannel(flutterPluginBinding.getBinaryMessenger(), "c.b/fawkews");
        channel.setMethodCallHandler(this);
    }

    override fun onDetachedFromEngine(@NonNull binding: FlutterPlugin.FlutterPluginBinding) {
        channel.setMethodCallHandler(null)
    }

    override fun onMethodCall(@NonNull call: MethodCall, @NonNull result: Result) {
        when {
            // The string argument is the key. The as cast throws ClassCastException on a
            // non-Boolean value, while the config branch's as? sends null for a non-String value.
            call.method == "featureflag" -> result.success(RequestCacheConfig.enabled.getOrPut(call.arguments<String>(), true) as Boolean);
            call.method == "config" -> result.success(RequestCacheConfig.value.getOrPut(call.arguments<String>()) as? String);
            else -> result.notImplemented()
        }
    }
}
