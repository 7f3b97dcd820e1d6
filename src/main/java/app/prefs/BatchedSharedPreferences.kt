/*
 * Implements SharedPreferences on top of a KeyValueStore. Reads go straight to the store, while
 * edits are collected in an editor and written in one batch by commit or apply. String sets are
 * kept in the store as arrays and turned back into sets when read. After a batch changes keys,
 * notifyListeners reaches dispatchChanges, which delivers each changed key to each registered
 * listener on the main thread. Subclasses override notifyListeners to add other delivery.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.os.Looper
import app.kvstore.LazyValue
import app.mapbuffer.SharedKeyValueStore
import app.storage.codec.KeyValueStore
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.ThreadFactory

open class BatchedSharedPreferences(
    context: Context,
    private val raw: KeyValueStore
) : SharedKeyValueStore {

    /**
     * Held strongly and guarded by its own lock; dispatchChanges works on a copy, so listeners can
     * register or leave during a dispatch.
     */
    private val listeners = ArrayList<SharedPreferences.OnSharedPreferenceChangeListener>()

    open fun notifyListeners(keys: ArrayList<String>, offThread: Boolean) {
        dispatchChanges(keys, offThread, null)
    }

    /**
     * Asks the store with lock as the sentinel default, so an absent key is told apart from a
     * stored value and yields default; stored arrays come back as sets.
     */
    private fun <T> getValue(key: String?, default: T): T {
        if (key == null) return default

        val stored = raw.getWithDefault(key, lock)
        val value = if (stored === lock) null else {
            if (stored is Array<*>) {
                stored.toSet()
            } else {
                stored
            }
        }

        @Suppress("UNCHECKED_CAST")
        return (value as? T) ?: default
    }

    fun dispatchChanges(
        keys: ArrayList<String>,
        offThread: Boolean,
        dispatchListeners: Array<SharedPreferences.OnSharedPreferenceChangeListener>?
    ) {
        val local = dispatchListeners ?: synchronized(this.listeners) {
            this.listeners.toTypedArray()
        }

        // Listeners run synchronously only on the main thread with offThread false. Otherwise the
        // dispatch is posted to the main handler with the snapshot taken here, so it reaches the
        // listeners registered at the first call.
        if (!offThread && Looper.myLooper() == Looper.getMainLooper()) {
            for (l in local) {
                for (k in keys) {
                    l.onSharedPreferenceChanged(this, k)
                }
            }
        } else {
            PrefsRegistry.mainHandler.post {
                dispatchChanges(keys, false, local)
            }
        }
    }

    override fun contains(key: String?): Boolean {
        if (key == null) return false
        // getValue hands back the sentinel itself when the key is absent, so inequality means
        // present.
        return getValue(key, lock) != lock
    }

    override fun edit(): SharedPreferences.Editor = BatchedEditor()

    override fun getAll(): MutableMap<String, *> {
        @Suppress("UNCHECKED_CAST")
        val all = raw.getAll() as MutableMap<String, Any?>
        // Entries under the __compat_android_sp: prefix are dropped and array values become sets,
        // editing the map from raw.getAll in place.
        val it = all.entries.iterator()
        while (it.hasNext()) {
            val entry = it.next()
            val key = entry.key
            if (key.startsWith("__compat_android_sp:")) {
                it.remove()
                continue
            }

            val value = entry.value
            if (value is Array<*>) {
                val asSet = value.toSet()
                entry.setValue(asSet)
            }
        }
        return all
    }

    override fun getBoolean(key: String?, default: Boolean): Boolean {
        return getValue(key, default)
    }

    override fun getFloat(key: String?, default: Float): Float {
        return getValue(key, default)
    }

    override fun getInt(key: String?, default: Int): Int {
        return getValue(key, default)
    }

    override fun getLong(key: String?, default: Long): Long {
        return getValue(key, default)
    }

    override fun getString(key: String?, default: String?): String? {
        return getValue(key, default)
    }

    override fun getStringSet(key: String?, default: MutableSet<String>?): MutableSet<String>? {
        return getValue(key, default)
    }

    override fun registerOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        synchronized(listeners) {
            listeners.add(requireNotNull(listener))
        }
    }

    override fun toString(): String {
        return "BatchedSpImpl(raw=$raw, listeners=$listeners)"
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: SharedPreferences.OnSharedPreferenceChangeListener?) {
        synchronized(listeners) {
            listeners.remove(listener)
        }
    }

    private inner class BatchedEditor : SharedPreferences.Editor {
        /**
         * Each key keeps only its last write; remove stores null, and null keys are ignored.
         */
        private val pending = HashMap<String, LazyValue>()
        private var clearRequested = false

        @Synchronized
        private fun putValue(key: String?, value: Any?): SharedPreferences.Editor {
            if (key != null) {
                pending[key] = LazyValue(value)
            }
            return this
        }

        @Synchronized
        override fun apply() {
            // Hands the clear flag and pending writes to the store with the shared executor; the
            // callback passes offThread true, so delivery is always posted to the main thread.
            val ex = executor
            val changed: (ArrayList<String>) -> Unit = { keys ->
                this@BatchedSharedPreferences.notifyListeners(keys, true)
            }
            raw.listKeysAsync(clearRequested, pending, ex, changed)
        }

        override fun clear(): SharedPreferences.Editor {
            clearRequested = true
            return this
        }

        @Synchronized
        override fun commit(): Boolean {
            val out = ArrayList<String>()
            // The store fills out with the changed keys; listeners hear of them only when the
            // write succeeded and something changed.
            val success = raw.deleteKeys(clearRequested, pending, out)
            if (success && out.isNotEmpty()) {
                this@BatchedSharedPreferences.notifyListeners(out, false)
            }
            return success
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            return putValue(key, value)
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            return putValue(key, value)
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            return putValue(key, value)
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            return putValue(key, value)
        }

        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            return putValue(key, value)
        }

        override fun putStringSet(key: String?, values: MutableSet<String>?): SharedPreferences.Editor {
            // The set is copied into an array, the form getValue and getAll turn back into a set.
            val asArray = values?.toTypedArray()
            return putValue(key, asArray)
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            return putValue(key, null)
        }
    }

    companion object {
        /**
         * Shared by every instance; being single-threaded, it runs its tasks one at a time in
         * submission order.
         */
        val executor: ExecutorService = Executors.newSingleThreadExecutor(BlspThreadFactory)
        private val lock = Any()
    }

    private object BlspThreadFactory : ThreadFactory {
        override fun newThread(r: Runnable): Thread {
            val t = Executors.defaultThreadFactory().newThread(r)
            t.name = "BLSP"
            return t
        }
    }
}
