package app.logging

import android.util.Log
import app.log2.Logger2

/**
 * Tagged loggers that write through Logger2.
 */
object DefaultLogger {
    class Tagged(val tag: String, val name: String) : TagLogger {
        override fun d(t: Throwable?, message: String) = Logger2.logger.logWithThrowable(Log.DEBUG, tag, t, message)
        override fun e(t: Throwable?, message: String) = Logger2.logger.logWithThrowable(Log.ERROR, tag, t, message)
        override fun e(t: Throwable?, message: () -> String) = e(t, message())
        override fun v(message: String) = Logger2.logger.logWithThrowable(Log.VERBOSE, tag, null, message)
        override fun info(message: String) = Logger2.logger.logWithThrowable(Log.INFO, tag, null, message)
        override fun log(message: () -> String) = info(message())
        override fun warn(t: Throwable?, message: String) = Logger2.logger.logWithThrowable(Log.WARN, tag, t, message)
        override fun error(t: Throwable?, message: String) = e(t, message)
    }
}
