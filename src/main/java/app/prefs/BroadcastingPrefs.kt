/*
 * Extends BatchedSharedPreferences for shared mode: after notifying local listeners, it broadcasts
 * the changed keys, the preferences name and the current process name so other processes can
 * replay the change.
 */
package app.prefs

import android.content.Context
import android.content.Intent
import app.util2.ProcessUtils
import app.storage.codec.KeyValueStore

class BroadcastingPrefs(
    private val factory: PrefsFactory,
    context: Context,
    raw: KeyValueStore
) : BatchedSharedPreferences(context, raw) {
    /**
     * Fails with ClassCastException at construction if PrefsRegistry.receiver is not a
     * PrefsChangeBroadcaster.
     */
    init {
        // 注册的广播器必须是 PrefsChangeBroadcaster
        PrefsRegistry.receiver as PrefsChangeBroadcaster
    }

    override fun notifyListeners(keys: ArrayList<String>, offThread: Boolean) {
        super.notifyListeners(keys, offThread)

        val appContext = factory.context
        val prefsName = factory.name
        val broadcaster = PrefsRegistry.receiver as PrefsChangeBroadcaster

        try {
            val intent = Intent(broadcaster.action)
                .putExtra("extra:name", prefsName)
                .putExtra("extra:process", ProcessUtils.getProcessName(appContext))
                .putStringArrayListExtra("extra:keys", keys)

            // The action string is also passed as the receiver permission.
            appContext.sendBroadcast(intent, broadcaster.action)
        } catch (e: Exception) {
            // 广播失败时忽略异常
        }
    }
}
