package logfile.plugin

import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.nio.ByteBuffer
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CountDownLatch

@RunWith(RobolectricTestRunner::class)
class LogFilePluginTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshProcess() {
        // no file opened by an engine of an earlier test
        LogFileManager.stream = null
        LogFileManager.callCount = 0
    }

    private fun cacheFile(): File {
        val date = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(Date())
        return File(app.getDir("flutter", 0), "comic_log_v1/flutter_log_cache/$date-flutter_log.cache")
    }

    @Test
    fun bytesSentOnTheChannelLandInTheDatedCacheFile() {
        val engine = FlutterEngine(app)
        engine.plugins.add(LogFilePlugin())
        LogFileManager.executor!!.submit {}.get()

        engine.dartExecutor.dartSide.send("c.b/zib_file_io", ByteBuffer.wrap("line one\n".toByteArray()))
        engine.dartExecutor.dartSide.send("c.b/zib_file_io", ByteBuffer.wrap("line two\n".toByteArray()))
        shadowOf(Looper.getMainLooper()).idle()
        LogFileManager.executor!!.submit {}.get()

        assertEquals("line one\nline two\n", cacheFile().readText())
    }

    @Test
    fun anEngineAttachedWhileTheLastOneClosesItsFileStillWrites() {
        val first = FlutterEngine(app)
        first.plugins.add(LogFilePlugin())
        // The close of the first engine's file runs only after the second engine has attached.
        val gate = CountDownLatch(1)
        LogFileManager.executor!!.execute { gate.await() }
        first.destroy()
        val second = FlutterEngine(app)
        second.plugins.add(LogFilePlugin())
        gate.countDown()
        LogFileManager.executor!!.submit {}.get()

        second.dartExecutor.dartSide.send("c.b/zib_file_io", ByteBuffer.wrap("line three\n".toByteArray()))
        shadowOf(Looper.getMainLooper()).idle()
        LogFileManager.executor!!.submit {}.get()

        assertEquals("line three\n", cacheFile().readText().takeLast(11))
    }
}
