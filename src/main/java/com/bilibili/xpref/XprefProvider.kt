package com.bilibili.xpref

import android.content.ContentProvider
import android.content.ContentValues
import android.content.Context
import android.content.SharedPreferences
import android.database.Cursor
import android.net.Uri
import android.os.Bundle
import app.prinetia.PrinetiaChangeListener
import app.prinetia.PrinetiaUris

/**
 * The prinetia provider: serves the ContentResolver.call methods of PrinetiaSharedPreferences
 * ($1 all, $2 string, $3 string set, $4 int, $5 long, $6 float, $7 boolean, $8 contains, $9 commit)
 * over this process's SharedPreferences of the name in "$prinetia.name". A read of an absent key
 * returns no bundle. Changes are announced under the prinetia uri by PrinetiaChangeListener.
 */
class XprefProvider : ContentProvider() {
    private val listeners = HashMap<String, PrinetiaChangeListener>()

    override fun onCreate() = true

    private fun preferences(name: String): SharedPreferences {
        val context = context!!
        val preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE)
        synchronized(listeners) {
            // SharedPreferences keeps its listeners weakly, so they are held here.
            if (name !in listeners) {
                val listener = PrinetiaChangeListener(this, name, context)
                listeners[name] = listener
                preferences.registerOnSharedPreferenceChangeListener(listener)
            }
        }
        return preferences
    }

    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        val name = extras?.getString(KEY_NAME) ?: return null
        val preferences = preferences(name)
        if (method == "\$1") {
            return Bundle().apply {
                for ((key, value) in preferences.all) put(this, key, value)
            }
        }
        if (method == "\$9") {
            val editor = preferences.edit()
            if (extras.getBoolean(KEY_CLEAR)) editor.clear()
            for (key in extras.keySet()) {
                if (key == KEY_NAME || key == KEY_CLEAR) continue
                @Suppress("DEPRECATION", "UNCHECKED_CAST")
                when (val value = extras.get(key)) {
                    null -> editor.remove(key)
                    is String -> editor.putString(key, value)
                    is Int -> editor.putInt(key, value)
                    is Long -> editor.putLong(key, value)
                    is Float -> editor.putFloat(key, value)
                    is Boolean -> editor.putBoolean(key, value)
                    is ArrayList<*> -> editor.putStringSet(key, PrinetiaUris.copyToSet(value))
                }
            }
            editor.commit()
            return Bundle()
        }
        if (arg == null || !preferences.contains(arg)) return null
        val value = preferences.all[arg]
        return Bundle().apply {
            when (method) {
                "\$8" -> {}
                "\$2", "\$3", "\$4", "\$5", "\$6", "\$7" -> put(this, KEY_RETVAL, value)
                else -> return null
            }
        }
    }

    private fun put(bundle: Bundle, key: String, value: Any?) {
        when (value) {
            is String -> bundle.putString(key, value)
            is Int -> bundle.putInt(key, value)
            is Long -> bundle.putLong(key, value)
            is Float -> bundle.putFloat(key, value)
            is Boolean -> bundle.putBoolean(key, value)
            is Set<*> -> bundle.putStringArrayList(key, PrinetiaUris.copyToList(value))
        }
    }

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor? = null
    override fun getType(uri: Uri): String? = null
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?) = 0
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0

    private companion object {
        const val KEY_NAME = "\$prinetia.name"
        const val KEY_RETVAL = "\$prinetia.ret"
        const val KEY_CLEAR = "\$prinetia.clear"
    }
}
