/*
 * Packs one of three deferred jobs into a single Runnable, chosen by the constructor that built
 * it. The first stores a BiliPreference in AppContext's instance registry. The second logs a
 * select-item analytics event from a SplashActivity with the device's background-restriction flag.
 * The third asks a UiCallHandler's delegate to hide the navigation bar. The private kind code
 * picks the branch in run, and target is cast back to the matching type.
 */
package app.context

import android.app.ActivityManager
import android.content.Context
import android.os.Bundle
import app.webview.bridge.UiCallHandler
import com.bilibili.comic.intl.SplashActivity
import com.google.firebase.analytics.FirebaseAnalytics

class DeferredTask private constructor(private val kind: Int, private val target: Any): Runnable {

    constructor(instance: BiliPreference): this(0, instance)

    constructor(activity: SplashActivity): this(1, activity)

    /**
     * The kind codes are 0, 1 and 4. run treats any code other than 0 and 1 as the handler case.
     */
    constructor(handler: UiCallHandler): this(4, handler)

    override fun run() {
        when (kind) {
            0 -> {
                val instance = target as BiliPreference
                val registry = AppContext.getListenerHolder()
                // Registration happens only when the key is absent from both maps, so a later run
                // with another instance leaves the first one in place.
                if (!(registry.values.containsKey("instance.bili_preference") || registry.asyncValues.containsKey("instance.bili_preference"))) {
                    val holder = AppContext.getListenerHolder()
                    holder.checkMainThread()
                    val existing = holder.values["instance.bili_preference"] ?: holder.asyncValues["instance.bili_preference"]
                    check(existing == null) { "Instance with key 'instance.bili_preference' has already exists: $existing!" }
                    holder.values["instance.bili_preference"] = instance
                }
            }
            1 -> {
                val activity = target as SplashActivity
                activity.run {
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
            else -> {
                val handler = target as UiCallHandler
                // If delegate is null, nothing happens.
                handler.delegate?.hideNavigationBar()
            }
        }
    }
}
