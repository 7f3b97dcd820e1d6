package app.log2

import android.util.Log
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class Logger2Test {
    private val lines = ArrayList<String>()
    private val appender = object : LogAppender {
        override fun isLoggable(priority: Int, tag: String?) = priority >= Log.INFO
        override fun logThrowable(priority: Int, tag: String?, message: String?, t: Throwable?) {
            lines.add("$priority/$tag: $message" + if (t == null) "" else " (${t.javaClass.simpleName})")
        }
        override fun logMessage(tag: String?, message: String?) {}
    }

    @After
    fun remove() {
        Logger2.logger.appenders.remove(appender)
    }

    @Test
    fun everyNameReachesTheAppendersAtItsLevelAndABadFormatIsReported() {
        Logger2.logger.appenders.add(appender)
        Logger2.debug("T", "dropped below the level")
        Logger2.info("T", "info")
        Logger2.warn("T", "warn")
        Logger2.error("T", IllegalStateException("boom"))
        Logger2.printer.printf(Log.INFO, "T", "n=%d", 5)
        Logger2.impl.log(Log.INFO, "T", "n=%d", "five")
        assertEquals(
            listOf(
                "4/T: info", "5/T: warn", "6/T: boom (IllegalStateException)", "4/T: n=5",
                "6/T: Format log string failed. (IllegalFormatConversionException)"
            ),
            lines
        )
    }
}
