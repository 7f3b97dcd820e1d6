/*
 * Holds the broadcast action for cross-process preference changes and a receiver that unpacks
 * them, passing the preferences name and keys to the callback when both are present.
 */
package app.prefs

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.util2.ProcessUtils
import app.mapbuffer.ChangeBroadcaster

class PrefsChangeBroadcaster : ChangeBroadcaster {

    @JvmField var action: String = ""

    class ChangeReceiver(
        val callback: (Context, String, ArrayList<String>) -> Unit
    ) : BroadcastReceiver() {

        override fun onReceive(context: Context, intent: Intent) {
            val process = intent.getStringExtra("extra:process")
            // Skips broadcasts sent from this process, whose listeners were already notified
            // locally.
            if (process == ProcessUtils.getProcessName(context)) {
                return
            }

            val prefsName = intent.getStringExtra("extra:name")
            val keys = intent.getStringArrayListExtra("extra:keys")

            if (prefsName != null && keys != null) {
                callback.invoke(context, prefsName, keys)
            }
        }
    }
}
