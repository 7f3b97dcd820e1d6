package app.context

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import androidx.lifecycle.Lifecycle
import app.discovery.DiscoveryProvider
import app.lifecycle.AppLifecycleRegistry
import app.webview.bridge.UiCallHandler
import com.bilibili.comic.intl.SplashActivity
import com.google.android.exoplayer2.source.dash.DashMediaSource
import com.google.android.exoplayer2.source.hls.d_2
import com.google.android.exoplayer2.source.l_2
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * The constructor overload picks kind, and run casts target back to the type that overload
 * accepted. Adding a constructor needs a matching branch in run.
 */
class DeferredTask private constructor(private val kind: Int, private val target: Any): Runnable {

    constructor(instance: AppPreference): this(0, instance)

    constructor(activity: SplashActivity): this(1, activity)

    constructor(registry: AppLifecycleRegistry): this(3, registry)

    constructor(handler: UiCallHandler): this(4, handler)

    constructor(discoveryProvider: DiscoveryProvider): this(5, discoveryProvider)

    constructor(segmentIndex: l_2): this(6, segmentIndex)

    constructor(chunkSource: DashMediaSource): this(7, chunkSource)

    constructor(formatValidator: d_2): this(8, formatValidator)

    override fun run() {
        when (kind) {
            0 -> {
                val instance = target as AppPreference
                val registry = AppContext.getListenerHolder()
                // The instance is stored only when neither map already holds the key. The check
                // below throws if the key is found in either map.
                if (!(registry.values.containsKey("instance.bili_preference") || registry.asyncValues.containsKey("instance.bili_preference"))) {
                    val holder = AppContext.getListenerHolder()
                    // Registration must happen on the main thread.
                    holder.checkMainThread()
                    val existing = holder.values["instance.bili_preference"] ?: holder.asyncValues["instance.bili_preference"]
                    check(existing == null) { "Instance with key 'instance.bili_preference' has already exists: $existing!" }
                    holder.values["instance.bili_preference"] = instance
                }
            }
            1 -> {
                val activity = target as SplashActivity
                activity.run {
                    // Reports whether the system has restricted this app's background work.
                    firebaseAnalytics.logEvent(
                        FirebaseAnalytics.Event.SELECT_ITEM,
                        Bundle().apply {
                            putBoolean(
                                "action_background_restricted",
                                (getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager).isBackgroundRestricted
                            )
                        }
                    )
                }
            }
            3 -> {
                val registry = target as AppLifecycleRegistry
                registry.markState(Lifecycle.State.CREATED)
            }
            4 -> {
                val handler = target as UiCallHandler
                // If host is null, nothing happens.
                handler.host?.hideNavigationBar()
            }
            5 -> {
                val handler = target as DiscoveryProvider
                handler.refresh()
            }
            6 -> {
                val index = target as l_2
                index.y()
            }
            7 -> {
                val chunkSource = target as DashMediaSource
                chunkSource.G()
            }
            else -> {
                val formatValidator = target as d_2
                formatValidator.D()
            }
        }
    }
}
