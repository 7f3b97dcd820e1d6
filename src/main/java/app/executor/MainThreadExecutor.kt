package app.executor

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

/**
 * Handlers by number: 0 is the main thread, each other number a background thread of its own,
 * started on first use.
 */
object MainThreadExecutor {

    private val handlers = HashMap<Int, Handler>()

    @JvmStatic
    @Synchronized
    fun handler(thread: Int): Handler = handlers.getOrPut(thread) {
        if (thread == 0) {
            Handler(Looper.getMainLooper())
        } else {
            Handler(HandlerThread("handler-thread-$thread").apply { start() }.looper)
        }
    }

    @JvmStatic
    fun post(thread: Int, runnable: Runnable) {
        handler(thread).post(runnable)
    }

    @JvmStatic
    fun postDelayed(thread: Int, runnable: Runnable, delayMillis: Long) {
        handler(thread).postDelayed(runnable, delayMillis)
    }
}
