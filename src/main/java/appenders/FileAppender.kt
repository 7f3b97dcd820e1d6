package appenders

import android.util.Log
import app.blog.LogUtils
import app.log2.LogAppender
import app.logcache.LogCache
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Writes the lines at or above its level into the BLog cache, which compresses them into the
 * day's .blog file under dir. A line reads "MM-dd HH:mm:ss.SSS (pid) [thread] L/tag: message";
 * a line that can't get a block in time is dropped.
 */
class FileAppender(
    val level: Int,
    val defaultTag: String,
    val dir: File,
    val cacheDir: File,
    val cache: LogCache
) : LogAppender {

    private val timeFormat = SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US)

    override fun isLoggable(priority: Int, tag: String?) = priority >= level

    override fun logThrowable(priority: Int, tag: String?, message: String?, t: Throwable?) {
        write(LogUtils.levelLabel(priority), tag, if (t == null) message else message + '\n' + Log.getStackTraceString(t))
    }

    override fun logMessage(tag: String?, message: String?) = write(LogUtils.levelLabel(-1), tag, message)

    private fun write(label: String, tag: String?, message: String?) {
        val line = synchronized(timeFormat) {
            "${timeFormat.format(Date())} ${LogUtils.pidStr} [${Thread.currentThread().name}] $label/${tag ?: defaultTag}: $message\n"
        }
        try {
            cache.stream.write(line.toByteArray(Charsets.UTF_8))
        } catch (e: IOException) {
            Log.w(defaultTag, "log line dropped", e)
        }
    }
}
