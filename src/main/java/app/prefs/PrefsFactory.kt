/*
 * Builds the preferences object for one file: the file is opened as a KeyValueStore, and shared
 * mode yields the broadcasting variant, otherwise the plain batched one.
 */
package app.prefs

import android.content.Context
import app.storage.codec.KeyValueStore
import app.util.WireFormatUtil
import java.io.File

class PrefsFactory(
    val isSharedMode: Boolean,
    val context: Context,
    val name: String,
    val file: File
) : () -> BatchedSharedPreferences {

    override fun invoke(): BatchedSharedPreferences {
        val store = WireFormatUtil.toKvs(file, isSharedMode, 0, 2) as KeyValueStore
        return if (isSharedMode) {
            BroadcastingPrefs(this, context, store)
        } else {
            BatchedSharedPreferences(context, store)
        }
    }
}
