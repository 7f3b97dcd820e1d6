package appenders

import android.util.Log
import app.log2.LogAppender

/**
 * Prints the lines at or above its level to logcat; a line without a tag goes under the default
 * tag.
 */
class ConsoleAppender(val level: Int, val defaultTag: String) : LogAppender {

    override fun isLoggable(priority: Int, tag: String?) = priority >= level

    override fun logThrowable(priority: Int, tag: String?, message: String?, t: Throwable?) {
        val text = if (t == null) message.toString() else message + '\n' + Log.getStackTraceString(t)
        Log.println(priority, tag ?: defaultTag, text)
    }

    override fun logMessage(tag: String?, message: String?) {
        Log.println(Log.INFO, tag ?: defaultTag, message.toString())
    }
}
