/*
 * Holds the logging state shared across the plugin, the opener and the writers: one file stream,
 * one single-thread executor and a count of attached engines.
 */
package logfile.plugin

import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.ExecutorService

object LogFileManager {
    var stream: FileOutputStream? = null
    var executor: ExecutorService? = null
    var callCount: Int = 0

    val dateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

    /**
     * Creates the directory and any missing parents. Failures are logged and swallowed, so the
     * caller carries on either way.
     */
    fun ensureDirectory(file: File) {
        try {
            if (!file.exists()) {
                file.mkdirs()
            }
        } catch (e: Exception) {
            Log.d("FollowerPlugin", "createDirectoryIfNotExist:error $e")
        }
    }
}
