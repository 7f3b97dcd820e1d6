package app.engine

import android.app.Activity
import android.content.Context
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.activity.ActivityAware
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding
import io.flutter.plugin.common.BinaryMessenger

/**
 * The bridge as one engine plugin: hands the engine and the activity on to each of its channels.
 */
class PluginBinding(@JvmField val plugins: Set<ActivityAwarePlugin>) : FlutterPlugin, ActivityAware {
    private var provider: ActivityProvider? = null

    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        val provider = ActivityProvider(binding.applicationContext, binding.binaryMessenger)
        this.provider = provider
        plugins.forEach { it.attachToEngine(provider) }
    }

    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        plugins.forEach { it.release() }
        provider = null
    }

    override fun onAttachedToActivity(binding: ActivityPluginBinding) {
        provider?.activityBinding = binding
        plugins.forEach { it.registerListener() }
    }

    override fun onDetachedFromActivityForConfigChanges() {
        plugins.forEach { it.onDetachedFromActivityForConfigChanges() }
        provider?.activityBinding = null
    }

    override fun onReattachedToActivityForConfigChanges(binding: ActivityPluginBinding) {
        provider?.activityBinding = binding
        plugins.forEach { it.registerListener() }
        plugins.forEach { it.onReattachedToActivityForConfigChanges() }
    }

    /** The channels remove their listeners while the binding is still there. */
    override fun onDetachedFromActivity() {
        plugins.forEach { it.onDetachedFromActivity() }
        provider?.activityBinding = null
    }

    /**
     * What a bridge channel sees: the app context, the engine's messenger and, while one is
     * attached, the activity.
     */
    class ActivityProvider(val context: Context, val messenger: BinaryMessenger) {
        var activityBinding: ActivityPluginBinding? = null

        val activity: Activity?
            get() = activityBinding?.activity
    }
}
