/*
 * Helpers for log line fields: a short process label, a pid string and one-letter level labels,
 * with the first two computed once under synchronized lazy init.
 */
package app.blog

import android.os.Process
import android.util.Log
import app.util.WireFormatUtil

internal object LogUtils {

    private val blogProcessLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        val process = WireFormatUtil.getFoundationConfig().processName
        // The main process gives "main", "app:push" gives "push", and a name without a colon is
        // kept whole.
        if (process == WireFormatUtil.getFoundationConfig().appId) "main"
        else {
            val colonIdx = process.indexOf(':')
            if (colonIdx < 0) process
            else process.substring(colonIdx + 1)
        }
    }

    fun getBlogProcess() = blogProcessLazy.value

    private val pidStrLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        // The pid is read once; for example, pid 1234 gives "(1234)".
        StringBuilder().append('(').append(Process.myPid()).append(')').toString()
    }

    val pidStr : String get() = pidStrLazy.value

    fun levelLabel(level: Int): String {
        return when (level) {
            -1 -> "EVENT"
            Log.VERBOSE -> "V"
            Log.DEBUG -> "D"
            Log.INFO -> "I"
            Log.WARN -> "W"
            Log.ERROR -> "E"
            Log.ASSERT -> "F"
            else -> "UNKNOWN"
        }
    }

}
