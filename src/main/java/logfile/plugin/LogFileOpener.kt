/*
 * Opens the current day's log file on the executor thread and stores the stream in
 * LogFileManager.stream. Any failure stores null instead, so readers see either an open stream or
 * none.
 */
package logfile.plugin

import android.content.Context
import android.util.Log
import java.io.File
import java.io.FileOutputStream
import java.util.Date

class LogFileOpener(private val context: Context) : Runnable {
    override fun run() {
        LogFileManager.run {
            // The date is taken once, at open time, so a stream keeps writing to the file of the
            // day it was opened until a new stream is opened.
            val dateStr = dateFormat.format(Date(System.currentTimeMillis()))
            val fileName = "$dateStr-flutter_log.cache"
            stream = try {
                val dirPath = context.getDir("flutter", 0).path
                val directory = File(dirPath)
                ensureDirectory(directory)
                val subDirectory = File(directory, "comic_log_v1")
                ensureDirectory(subDirectory)
                val logSubDirectory = File(subDirectory, "flutter_log_cache")
                ensureDirectory(logSubDirectory)
                val file = File(logSubDirectory, fileName)
                // An existing file for the same day is appended to; a missing one is created and
                // opened from its start.
                if (file.exists()) {
                    FileOutputStream(file, true)
                } else {
                    if (file.createNewFile()) {
                        FileOutputStream(file, false)
                    } else {
                        null
                    }
                }
            } catch (e: Exception) {
                Log.d("FollowerPlugin", "createCurrentDayWriteFile:error $e")
                null
            }
        }
    }
}
