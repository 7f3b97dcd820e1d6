/*
 * Reads a deferred deep link saved in a private preferences file when the observed activity is
 * created, and routes to it through the app router. While the activity is resumed, a
 * DeepLinkPreferenceListener built around this object is registered on the same preferences; it is
 * unregistered on pause, and onDestroy drops the reference. handleDeepLink logs a tracking event,
 * then navigates from the activity and logs a warning when the router does not accept the URL.
 */
package com.bilibili.comic.intl.google

import analytics.NeuronTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.net.Uri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.context.AppContext
import app.google.DeepLinkPreferenceListener
import app.log2.Logger2
import app.route.RouteRequest
import app.route.navigate

class GoogleAnalyticsDeepLink(@SuppressLint("StaticFieldLeak") private val activity: Activity) : DefaultLifecycleObserver {
    @JvmField
    var deepLinkUrl: String? = null
    /**
     * Set in init and cleared in onDestroy, so it is non-null only between those two points.
     */
    private var preferenceListener: OnSharedPreferenceChangeListener?
    // 延迟的Deep Link url 存储地史
    private var preferences: SharedPreferences? = null

    init {
        preferenceListener = DeepLinkPreferenceListener(this)
    }

    override fun onCreate(owner: LifecycleOwner) {
        // This assignment must run before onPause and onResume, which dereference preferences with !! and throw
        // if it is still null.
        preferences = AppContext.getApplication()?.getSharedPreferences("google.analytics.deferred.deeplink.prefs", Context.MODE_PRIVATE)
        preferences?.let {
            // The stored link is read but not removed, so it is handled again every time onCreate runs.
            deepLinkUrl = it.getString("deeplink", null)
            deepLinkUrl?.let { deepLinkUrl ->
                Logger2.info(
                    "Deferred " + GoogleAnalyticsDeepLink::class.java.simpleName,
                    "Deep link retrieved: $deepLinkUrl  cTime:${Double.fromBits(it.getLong("timestamp", 0L))}" +
                        "  referFrom:${activity::class.java}"
                )
                handleDeepLink(deepLinkUrl)
            }
        }
    }

    override fun onPause(owner: LifecycleOwner) {
        preferences!!.unregisterOnSharedPreferenceChangeListener(preferenceListener)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        preferenceListener = null
    }

    override fun onResume(owner: LifecycleOwner) {
        preferences!!.registerOnSharedPreferenceChangeListener(preferenceListener)
    }

    fun handleDeepLink(url: String) {
        NeuronTracker.logContentEvent(false, "bc.deeplink.google.0.show", mapOf("url" to url))
        var formatUrl = url
        // An empty URL is swapped for placeholder text before logging and routing; the tracking
        // event above still carries the original empty value.
        if (formatUrl.isEmpty()) formatUrl = "Deep link empty"
        Logger2.info(TAG, formatUrl)
        try {
            // The link also goes as the intent's data, which DispatchActivity reads.
            val build = RouteRequest.Builder(Uri.parse(formatUrl)).apply { data = Uri.parse(formatUrl) }.build()
            val navResponse = navigate(build, activity)
            if (!navResponse.isOk) {
                Logger2.warn(TAG, "Url:$formatUrl is not support !!!")
            }
        } catch (e: Exception) {
            Logger2.error(TAG, e)
        }
    }

    companion object {
        private const val TAG = "Deferred GoogleAnalyticsDeepLink"
    }
}
