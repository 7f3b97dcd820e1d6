/*
 * Hands out one preferences object per file name under a lock and caches each one through a weak
 * reference, so callers asking for the same name share an instance while any holder keeps it
 * alive.
 */
package app.prinetia

import android.content.Context
import android.content.SharedPreferences
import java.lang.ref.WeakReference

object PrinetiaRegistry {
    private val instances = mutableMapOf<String, WeakReference<PrinetiaSharedPreferences>>()

    @JvmStatic
    fun defaultPreferences(context: Context) = preferences(context, context.packageName + "_preferences")

    @JvmStatic
    fun preferences(context: Context, name: String): SharedPreferences {
        // Only the application context is passed on, so cached instances never keep a caller's
        // activity alive.
        val applicationContext = context.applicationContext
        synchronized(this) {
            var preferences: PrinetiaSharedPreferences? = instances[name]?.get()
            if (preferences == null) {
                preferences = PrinetiaSharedPreferences(applicationContext, name)
                instances[name] = WeakReference(preferences)
            }
            return preferences
        }
    }
}
