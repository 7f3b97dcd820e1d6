package kvstore

import android.content.SharedPreferences
import androidx.preference.PreferenceDataStore

/** A preference data store over a BLKV store: preferences read and write their values there. */
class KvStore(val prefs: SharedPreferences) : PreferenceDataStore() {
    override fun getBoolean(key: String?, defValue: Boolean) = prefs.getBoolean(key, defValue)

    override fun putBoolean(key: String?, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }
}
