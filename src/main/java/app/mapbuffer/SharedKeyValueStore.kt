/*
 * Marks a key-value store type that also exposes Android's SharedPreferences interface.
 */
package app.mapbuffer

import android.content.SharedPreferences

interface SharedKeyValueStore : SharedPreferences
