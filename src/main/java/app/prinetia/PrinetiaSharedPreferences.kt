/*
 * Implements SharedPreferences by forwarding every read and write to a content provider through
 * ContentResolver.call on one uri, naming the preference file in each call's extras. Each getter
 * sends a method code with the key as the argument and reads the answer under a fixed return key,
 * falling back to the default when the call fails or returns nothing. The editor gathers changes
 * in a Bundle and sends them in one commit call. Listeners are held weakly, and the first
 * registration installs a PrefsObserver that passes each changed key to every listener and removes
 * itself once none remain.
 */
package app.prinetia

import android.content.ContentResolver
import android.content.Context
import android.content.SharedPreferences
import android.content.SharedPreferences.OnSharedPreferenceChangeListener
import android.database.ContentObserver
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.annotation.RestrictTo
import java.lang.ref.WeakReference
import java.util.WeakHashMap

@RestrictTo(RestrictTo.Scope.LIBRARY)
internal class PrinetiaSharedPreferences(context: Context, private val prefName: String) :
    SharedPreferences {

    companion object {
        private const val TAG = "Silhouette"

        /**
         * the key carrying the name of the preference file.
         */
        private const val KEY_NAME = "\$prinetia.name"

        /**
         * the key to include the return value of a APIs.
         */
        private const val KEY_RETVAL = "\$prinetia.ret"

        private const val KEY_CLEAR = "\$prinetia.clear"

        /**
         * the last path segment that stands for a null key.
         */
        private const val PRINETIA_NULL = "\$prinetia.NULL"

        /**
         * Represent the query all prefs method.
         */
        const val METHOD_ALL = "\$1"

        const val METHOD_GET_BOOL = "\$7"
        const val METHOD_GET_INT = "\$4"
        const val METHOD_GET_LONG = "\$5"
        const val METHOD_GET_FLOAT = "\$6"
        const val METHOD_GET_STRING = "\$2"
        const val METHOD_GET_STRING_SET = "\$3"
        const val METHOD_CONTAINS = "\$8"
        const val METHOD_COMMIT = "\$9"
    }

    /**
     * Runs on the main looper and holds the preferences weakly so it does not keep them alive;
     * once they are collected or have no listeners, it unregisters itself and drops its resolver.
     */
    class PrefsObserver(private var resolver: ContentResolver?, prefs: PrinetiaSharedPreferences) :
        ContentObserver(Handler(Looper.getMainLooper())) {

        private val prefsRef: WeakReference<PrinetiaSharedPreferences> = WeakReference(prefs)

        override fun onChange(selfChange: Boolean, uri: Uri?) {
            val sp = prefsRef.get()
            if (sp == null || synchronized(sp) {
                    // The owner's field is cleared only if it still points at this observer, so a
                    // newer observer from a later registration is kept.
                    sp.listeners.isEmpty().also { if (it && sp.observer === this) sp.observer = null }
                }) {
                resolver?.unregisterContentObserver(this)
                resolver = null
            } else {
                // The last path segment is the key, and the null-key marker maps back to null.
                val path = uri?.lastPathSegment
                val name = if (PRINETIA_NULL == path) null else path
                // Listener keys are copied under the lock and called outside it, so a listener
                // that registers or unregisters during its callback does not change the
                // WeakHashMap while it is being iterated.
                synchronized(sp) { sp.listeners.keys.toList() }
                    .forEach { listener -> listener.onSharedPreferenceChanged(sp, name) }
            }
        }
    }

    inner class PrinetiaEditor : SharedPreferences.Editor {
        /**
         * Pending changes; a later put for the same key overwrites an earlier one.
         */
        private val values = Bundle()

        override fun putString(key: String?, value: String?): SharedPreferences.Editor {
            values.putString(key, value)
            return this
        }

        override fun putStringSet(key: String?, values: Set<String>?): SharedPreferences.Editor {
            // Bundle has no set type, so a set is sent as a string array list, and a null set is
            // sent as a null list.
            this.values.putStringArrayList(key, values?.let { PrinetiaUris.copyToList(it) })
            return this
        }

        override fun putInt(key: String?, value: Int): SharedPreferences.Editor {
            values.putInt(key, value)
            return this
        }

        override fun putLong(key: String?, value: Long): SharedPreferences.Editor {
            values.putLong(key, value)
            return this
        }

        override fun putFloat(key: String?, value: Float): SharedPreferences.Editor {
            values.putFloat(key, value)
            return this
        }

        override fun putBoolean(key: String?, value: Boolean): SharedPreferences.Editor {
            values.putBoolean(key, value)
            return this
        }

        override fun remove(key: String?): SharedPreferences.Editor {
            // Removal is sent as the key mapped to a null string.
            values.remove(key)
            values.putString(key, null)
            return this
        }

        override fun clear(): SharedPreferences.Editor {
            // Sets the clear flag. Puts made before or after clear all go in the same commit.
            values.putBoolean(KEY_CLEAR, true)
            return this
        }

        override fun commit(): Boolean {
            // Every pending change, including the clear flag, goes in one METHOD_COMMIT call with
            // the file name added by call.
            call(METHOD_COMMIT, null, values)
            return true
        }

        override fun apply() {
            // Runs the same synchronous commit.
            commit()
        }

    }

    private val resolver: ContentResolver = context.contentResolver
    private val uri: Uri = PrinetiaUris.getPrinetiaUri(context)
    /**
     * Extras used when a call brings none of its own, carrying just the file name; the same Bundle
     * is reused for every such call.
     */
    private val baseExtras = Bundle(1).apply { putString(
        KEY_NAME, prefName
    ) }
    private var observer: PrefsObserver? = null
    /**
     * Listeners are weak keys with unused values, so one that nothing else references drops out by
     * itself.
     */
    private val listeners = WeakHashMap<OnSharedPreferenceChangeListener, Any?>()

    /**
     * Given extras get the file name written into them, otherwise baseExtras is sent. Any
     * exception is logged and becomes null, which the getters treat as a missing value.
     */
    fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        try {
            return resolver.call(uri, method, arg,
                (extras?.apply { putString(KEY_NAME, prefName) } ?: baseExtras))
        } catch (tr: Exception) {
            Log.w(TAG, tr)
        }

        return null
    }

    override fun contains(key: String?): Boolean {
        // Any non-null reply counts as present, and a failed call reads as absent.
        return call(METHOD_CONTAINS, key, null) != null
    }

    override fun edit(): SharedPreferences.Editor = PrinetiaEditor()

    override fun getBoolean(key: String?, defValue: Boolean): Boolean {
        val extras = call(METHOD_GET_BOOL, key, null)
        // A missing, null or wrongly typed value gives defValue; for example, an Int stored under
        // the key makes getBoolean return defValue.
        return extras?.get(KEY_RETVAL) as? Boolean ?: defValue
    }

    override fun getInt(key: String?, defValue: Int): Int {
        val extras = call(METHOD_GET_INT, key, null)
        return extras?.get(KEY_RETVAL) as? Int ?:defValue
    }

    override fun getLong(key: String?, defValue: Long): Long {
        val extras = call(METHOD_GET_LONG, key, null)
        return extras?.get(KEY_RETVAL) as? Long ?:defValue
    }

    override fun getFloat(key: String?, defValue: Float): Float {
        val extras = call(METHOD_GET_FLOAT, key, null)
        return extras?.get(KEY_RETVAL) as? Float ?: defValue
    }

    override fun getString(key: String?, defValue: String?): String? {
        val extras = call(METHOD_GET_STRING, key, null)
        return extras?.get(KEY_RETVAL) as? String ?: defValue
    }

    override fun getStringSet(key: String?, defValues: Set<String>?): Set<String>? {
        val extras = call(METHOD_GET_STRING_SET, key, null)
        // The list reply is turned back into a set, so duplicate entries collapse.
        return extras?.getStringArrayList(KEY_RETVAL)?.toSet() ?: defValues
    }

    override fun getAll(): Map<String, *> {
        val extras = call(METHOD_ALL, null, null) ?: return emptyMap<String, Any?>()
        val result = HashMap<String, Any?>(extras.size())
        extras.keySet().forEach { key ->
            val value = extras.get(key)
            when (value) {
                is ArrayList<*> -> {
                    @Suppress("UNCHECKED_CAST")
                    result[key] = PrinetiaUris.copyToSet(value as ArrayList<String>)
                }

                else -> result[key] = value
            }
        }

        return result
    }

    override fun registerOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
        synchronized(this) {
            listeners[listener] = null
            // One observer serves all listeners. It watches uri plus file name with descendants
            // included, so notifications on deeper paths, whose last segment is the key, reach
            // onChange.
            if (observer == null) {
                val observer = PrefsObserver(
                    resolver, this@PrinetiaSharedPreferences
                )
                resolver.registerContentObserver(
                    uri.buildUpon().appendPath(prefName)
                        .build(), true, observer
                )
                this.observer = observer
            }
        }
    }

    override fun unregisterOnSharedPreferenceChangeListener(listener: OnSharedPreferenceChangeListener) {
        synchronized(this) {
            listeners.remove(listener)
            // The last removal unregisters the observer; a later registration creates a new one.
            if (listeners.isEmpty()) {
                observer?.let { resolver.unregisterContentObserver(it) }
                observer = null;
            }
        }
    }

}
