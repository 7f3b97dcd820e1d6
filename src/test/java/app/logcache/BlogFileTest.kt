package app.logcache

import android.util.Log
import app.comic.CacheFlushRunnable
import app.log2.Logger2
import app.runtime.Foundation
import appenders.FileAppender
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.zip.Inflater

@RunWith(RobolectricTestRunner::class)
class BlogFileTest {
    private val app = RuntimeEnvironment.getApplication()
    private val dir = app.getDir("blog_v3", 0)
    private val cacheDir = File(dir, "cache").apply { mkdirs() }
    private val today = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())

    @Before
    fun foundation() {
        Foundation.instance = Foundation(app, app.getSharedPreferences("foundation", 0), Foundation.ErrorReporter())
    }

    private fun appender(maxSize: Long, flushMillis: Long) =
        FileAppender(4, "BLOG", dir, cacheDir, LogCache(dir, cacheDir, maxSize, 2, flushMillis, true, 8, 8, 2))

    private fun inflate(file: File): String {
        val inflater = Inflater(true).apply { setInput(file.readBytes()) }
        val out = StringBuilder()
        val buf = ByteArray(4096)
        while (true) {
            val n = inflater.inflate(buf)
            if (n == 0) break
            out.append(String(buf, 0, n))
        }
        return out.toString()
    }

    @Test
    fun aLoggedLineLandsCompressedInTheDaysFileAndTheRingKeepsUnflushedLines() {
        // a line left in the mapped ring by an earlier run is written with the next flush
        appender(5242880, 3600_000).logThrowable(Log.INFO, "early", "left in the ring", null)

        val fileAppender = appender(5242880, 5000)
        Logger2.logger.appenders.add(fileAppender)
        Logger2.fileAppender = fileAppender
        Logger2.info("BlogFileTest", "hello blog")
        Logger2.debug("BlogFileTest", "below the level")
        CacheFlushRunnable.INSTANCE.run()

        val file = File(dir, "$today-main.blog")
        val text = inflate(file)
        assertTrue(text, text.contains("I/early: left in the ring\n"))
        assertTrue(text, text.contains("I/BlogFileTest: hello blog\n"))
        assertTrue(text, !text.contains("below the level"))
        assertTrue(!file.readBytes().toString(Charsets.ISO_8859_1).contains("hello blog"))
    }

    @Test
    fun aFilePastItsSizeLimitRotatesToThePreFile() {
        val fileAppender = appender(64, 5000)
        fileAppender.logThrowable(Log.WARN, "T", "first line, long enough to pass the limit of the file", null)
        fileAppender.cache.flush()
        fileAppender.logThrowable(Log.WARN, "T", "second line", null)
        fileAppender.cache.flush()

        assertTrue(inflate(File(dir, "$today-main-pre.blog")).contains("W/T: first line"))
        val current = inflate(File(dir, "$today-main.blog"))
        assertTrue(current.contains("W/T: second line"))
        assertEquals(false, current.contains("first line"))
    }
}
