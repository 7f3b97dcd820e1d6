/*
 * On close, drops this activity and any cleared references from the holder's list, then runs the
 * holder's detach callback.
 */
package app.flutter.host

import android.app.Activity
import java.io.Closeable

class ActivityReferenceCleaner(
        private val holder: PhoenixFlutterEngineHolder,
        private val activity: Activity
) : Closeable {
    override fun close() {
        holder.activities.removeAll { it.get() == null || it.get() == activity }
        holder.onDetach.invoke(holder)
    }
}
