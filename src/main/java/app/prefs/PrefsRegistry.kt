/*
 * Process-wide state for preferences: the application context, a main-thread handler, a weak cache
 * keyed by package name then preferences name, and the active change broadcaster.
 */
package app.prefs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import app.mapbuffer.ChangeBroadcaster
import java.lang.ref.WeakReference

@SuppressLint("StaticFieldLeak")
object PrefsRegistry {
    @JvmField var appContext: Context? = null
    val mainHandler = Handler(Looper.getMainLooper())

    @JvmField
    val cache: HashMap<String, Map<String, WeakReference<BatchedSharedPreferences>>> = HashMap()

    /**
     * Replays a change from another process on the live instance for the context's package and
     * name; an uncached or collected instance is skipped.
     */
    val onKeysChanged: (Context, String, ArrayList<String>) -> Unit = { context, prefsName, keys ->
        var prefsMap: Map<String, WeakReference<BatchedSharedPreferences>>?
        synchronized(cache) {
            prefsMap = cache[context.packageName]
        }

        var batched: BatchedSharedPreferences? = null
        if (prefsMap != null) {
            synchronized(prefsMap!!) {
                batched = prefsMap!![prefsName]?.get()
            }
        }

        val target = batched
        if (target != null) {
            target.dispatchChanges(keys, false, null)
        }
    }

    @JvmField
    var receiver: ChangeBroadcaster = PrefsChangeBroadcaster()
}
