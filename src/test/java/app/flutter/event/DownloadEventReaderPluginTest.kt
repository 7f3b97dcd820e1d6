package app.flutter.event

import android.os.Looper
import app.engine.PluginBinding
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadEventReaderPluginTest {

    @Test
    fun dispatchedEventsReachEachListeningDartSinkUntilCancelled() {
        DownloadEventReaderPlugin.sinks.clear()
        val engine = FlutterEngine(RuntimeEnvironment.getApplication(), null, false)
        val plugin = DownloadEventReaderPlugin()
        engine.plugins.add(PluginBinding(setOf(plugin)))
        val events = ArrayList<Any?>()
        engine.dartExecutor.dartSide.listen("c.b/event_reader_download", StandardMethodCodec.INSTANCE, null,
            object : EventChannel.EventSink {
                override fun success(event: Any?) { events.add(event) }
                override fun error(code: String?, message: String?, details: Any?) {}
                override fun endOfStream() {}
            })
        shadowOf(Looper.getMainLooper()).idle()
        DownloadEventDispatcher(mapOf("key" to "comic/1.jpg", "state" to 3)).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf(mapOf("key" to "comic/1.jpg", "state" to 3)), events)
        plugin.onCancel(null)
        DownloadEventDispatcher(mapOf("key" to "comic/2.jpg")).invoke()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, events.size)
    }
}
