package app.log2

import android.util.Log
import app.blog.BLogger
import appenders.FileAppender

/**
 * The app's logger. One BLogger stands behind every name the callers use (logger, delegate, impl,
 * printer); its appenders (console, BLog file) receive each line at or above their level. The
 * shorthands log at the level their name says; log, write and the log-prefixed info names at INFO.
 */
object Logger2 {
    @JvmField
    val logger = BLogger()

    @JvmField
    val delegate = logger

    @JvmField
    val impl = logger

    @JvmField
    val printer = logger

    /** The BLog file cache of the file appender, null until one is installed. */
    @JvmField
    @Volatile
    var cache: LogSink? = null

    /** The BLog file appender; installing it makes its cache the one flushed and cleared. */
    @JvmStatic
    var fileAppender: FileAppender? = null
        set(value) {
            field = value
            cache = value?.cache
        }

    @JvmStatic
    fun log(level: Int, tag: String?, fmt: String, vararg args: Any?) = logger.logFormatted(level, tag, fmt, *args)

    @JvmStatic
    fun log(message: String?) = logger.logWithThrowable(Log.INFO, null, null, message)

    @JvmStatic
    fun log(tag: String?, message: String?) = logger.logWithThrowable(Log.INFO, tag, null, message)

    @JvmStatic
    fun log(tag: String?, message: String?, t: Throwable?) = logger.logWithThrowable(Log.INFO, tag, t, message)

    @JvmStatic
    fun write(tag: String?, message: String?) = log(tag, message)

    @JvmStatic
    fun verbose(tag: String?, message: String?) = logger.logWithThrowable(Log.VERBOSE, tag, null, message)

    @JvmStatic
    fun d(tag: String?, message: String?) = logger.logWithThrowable(Log.DEBUG, tag, null, message)

    @JvmStatic
    fun debug(tag: String?, message: String?) = d(tag, message)

    @JvmStatic
    fun i(tag: String?, message: String?) = logger.logWithThrowable(Log.INFO, tag, null, message)

    @JvmStatic
    fun info(tag: String?, message: String?) = i(tag, message)

    @JvmStatic
    fun logi(tag: String?, message: String?) = i(tag, message)

    @JvmStatic
    fun logInfo(tag: String?, message: String?) = i(tag, message)

    @JvmStatic
    fun logMessage(tag: String?, message: String?) = i(tag, message)

    @JvmStatic
    fun warn(tag: String?, message: String?) = logger.logWithThrowable(Log.WARN, tag, null, message)

    @JvmStatic
    fun warn(tag: String?, message: String?, t: Throwable?) = logger.logWithThrowable(Log.WARN, tag, t, message)

    @JvmStatic
    fun logWarning(tag: String?, message: String?) = warn(tag, message)

    @JvmStatic
    fun error(message: String?) = logger.logWithThrowable(Log.ERROR, null, null, message)

    @JvmStatic
    fun error(tag: String?, message: String?) = logger.logWithThrowable(Log.ERROR, tag, null, message)

    @JvmStatic
    fun error(tag: String?, t: Throwable?) = logger.logWithThrowable(Log.ERROR, tag, t, t?.message)

    @JvmStatic
    fun error(tag: String?, message: String?, t: Throwable?) = logger.logWithThrowable(Log.ERROR, tag, t, message)

    @JvmStatic
    fun e(tag: String?, message: String?, t: Throwable?) = error(tag, message, t)

    @JvmStatic
    fun exception(tag: String?, message: String?, t: Throwable?) = error(tag, message, t)

    @JvmStatic
    fun logError(tag: String?, t: Throwable?) = error(tag, t)

    @JvmStatic
    fun logException(tag: String?, t: Throwable?) = error(tag, t)

    @JvmStatic
    fun f(tag: String?, t: Throwable?) = logger.logWithThrowable(Log.ASSERT, tag, t, t?.message)
}
