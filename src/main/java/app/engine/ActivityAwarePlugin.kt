package app.engine

/**
 * One channel of the bridge, held by [PluginBinding]: set up on the engine, told when the activity
 * comes and goes, and released with the engine.
 */
interface ActivityAwarePlugin {
    fun attachToEngine(binding: PluginBinding.ActivityProvider)

    /** The activity is attached: activity-result listeners go on [PluginBinding.ActivityProvider.activityBinding]. */
    fun registerListener() {}

    fun onDetachedFromActivityForConfigChanges() {}

    fun onReattachedToActivityForConfigChanges() {}

    fun onDetachedFromActivity() {}

    fun release() {}
}
