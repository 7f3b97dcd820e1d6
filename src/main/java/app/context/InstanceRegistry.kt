/*
 * Holds two string-keyed maps, one of ready values and one of supplier functions; checkMainThread
 * throws IllegalStateException whenever the caller is off the main looper.
 */
package app.context

import android.os.Looper
import android.util.ArrayMap

class InstanceRegistry {

    val values: MutableMap<String, Any?> = ArrayMap()
    val asyncValues: MutableMap<String, () -> Any?> = ArrayMap()

    fun checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw IllegalStateException("Should (un)register instance on main thread!")
        }
    }

}
