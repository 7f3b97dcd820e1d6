/*
 * Fans each log record out to the registered appenders that accept its level and tag, packing the
 * work into an action that returns the message length and passing it to the sink. The
 * copy-on-write list lets appenders change while a record is being dispatched.
 */
package app.blog

import android.util.Log
import app.log2.LogAppender
import java.util.concurrent.CopyOnWriteArrayList

class BLogger {

    val listeners = CopyOnWriteArrayList<LogAppender>()

    // The appenders are the listeners; the dispatcher is the sink.
    val appenders get() = listeners
    val dispatcher get() = this

    // Decides how the log action is run; the default runs it at once on the calling thread.
    var sink : (Int, String?, () -> Int) -> Unit = DirectSink

    private object DirectSink : (Int, String?, () -> Int) -> Unit {

        override fun invoke(level: Int, tag: String?, invoker: () -> Int) {
            invoker()
        }
    }

    fun logWithThrowable(level: Int, tag: String?, throwable: Throwable?, message: String?) {
        sink(level, tag) {
            // A null message becomes "null" here, so the action then returns 4.
            val msg = message.toString()
            for (listener in listeners) {
                if (listener.isLoggable(level, tag)) {
                    listener.logThrowable(level, tag, msg, throwable)
                }
            }
            msg.length
        }
    }

    fun logFormatted(level: Int, tag: String?, fmt: String, vararg args: Any?) {
        // Formatting is lazy and runs at most once per record when it succeeds; a RuntimeException
        // from formatting or from an appender stops the loop, is logged at ERROR and yields -1.
        sink(level, tag) launch@ {
            val message by lazy {
                String.format(fmt, *args)
            }
            for (listener in listeners) {
                if (listener.isLoggable(level, tag)) {
                    try {
                        listener.logThrowable(level, tag, message, null)
                    } catch (ex : RuntimeException) {
                        logWithThrowable(Log.ERROR, tag, ex, "Format log string failed.")
                        return@launch -1
                    }
                }
            }

            // -1 tells the sink that the message could not be formatted
            try {
                // This forces formatting even when no appender accepted the record, so a bad
                // format still reports -1.
                message.length
            } catch (ex : RuntimeException) {
                logWithThrowable(Log.ERROR, tag, ex, "Format log string failed.")
                -1
            }
        }
    }

    /**
     * Lets callers pass their own action through the same sink.
     */
    fun enqueue(level: Int, tag: String?, action: () -> Int) = sink(level, tag, action)

    fun log(level: Int, throwable: Throwable?, tag: String?, message: String?) =
        logWithThrowable(level, tag, throwable, message)

    fun log(level: Int, tag: String?, fmt: String, vararg args: Any?) = logFormatted(level, tag, fmt, *args)

    fun printf(level: Int, tag: String?, fmt: String, vararg args: Any?) = logFormatted(level, tag, fmt, *args)
}
