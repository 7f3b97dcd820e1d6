package app.logging

import android.util.Log
import app.log2.Logger2

/**
 * Tagged loggers that write through Logger2.
 */
object DefaultLogger {
    class Tagged(val tag: String, val name: String) : TagLogger {
        override fun d(t: Throwable?, message: String) = Logger2.logger.log(Log.DEBUG, t, tag, message)
        override fun e(t: Throwable?, message: String) = Logger2.logger.log(Log.ERROR, t, tag, message)
        override fun e(t: Throwable?, message: () -> String) = e(t, message())
    }
}
