package app.download2

import android.os.Looper
import app.bridge.BridgeChannels
import app.bridge.ImageDownloadHandler
import app.engine.PluginBinding
import app.flutter.event.DownloadEventReaderPlugin
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ReaderDownloadTest {

    @Test
    fun imageIsSavedOnceWithItsRepeatRefusedAndA404Fails() {
        DownloadEventReaderPlugin.sinks.clear()
        val app = RuntimeEnvironment.getApplication()
        val server = MockWebServer()
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                // The image answers late, so the repeat arrives while it is in flight.
                if (request.path == "/1.jpg") MockResponse().setBody("jpeg bytes").setHeadersDelay(300, TimeUnit.MILLISECONDS) else MockResponse().setResponseCode(404)
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val engine = FlutterEngine(app, null, false)
        engine.plugins.add(PluginBinding(setOf(
            BridgeChannels.plugin("c.b/reader_download", JSONMethodCodec.INSTANCE, ::ImageDownloadHandler),
            DownloadEventReaderPlugin())))
        val events = ArrayList<Any?>()
        engine.dartExecutor.dartSide.listen("c.b/event_reader_download", StandardMethodCodec.INSTANCE, null, object : EventChannel.EventSink {
            override fun success(event: Any?) { events.add(event) }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun endOfStream() {}
        })
        val path = File(app.filesDir, "comic/ep1/1.jpg").path
        try {
            val first = image(engine, server.url("/1.jpg").toString(), path)
            val repeat = image(engine, server.url("/1.jpg").toString(), path)
            val missingPath = File(app.filesDir, "comic/ep1/2.jpg").path
            val missing = image(engine, server.url("/2.jpg").toString(), missingPath)
            val deadline = System.currentTimeMillis() + 10_000
            while ((first[0] == null || missing[0] == null) && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertEquals("error : download task repeat", repeat[0])
            val done = first[0] as JSONObject
            assertEquals(server.url("/1.jpg").toString(), done.getString("url"))
            assertEquals(path, done.getString("savePath"))
            assertEquals("jpeg bytes", File(path).readText())
            assertEquals("error : download task error: HTTP status 404 Client Error", missing[0])
            assertFalse(File(missingPath).exists())
            assertEquals(setOf(mapOf("key" to "ep1/1.jpg", "url" to server.url("/1.jpg").toString(), "savePath" to path, "state" to 3),
                mapOf("key" to "ep1/2.jpg", "url" to server.url("/2.jpg").toString(), "savePath" to missingPath, "state" to 4)),
                events.toSet())
            val invalid = image(engine, "", path)
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("error : download task parameter invalidate", invalid[0])
        } finally {
            server.shutdown()
        }
    }

    private fun image(engine: FlutterEngine, url: String, savePath: String): Array<Any?> {
        val reply = arrayOfNulls<Any?>(1)
        val args = JSONObject().put("imageName", "1.jpg").put("imageUrl", url).put("savePath", savePath).put("width", "720")
        engine.dartExecutor.dartSide.invokeMethod("c.b/reader_download", JSONMethodCodec.INSTANCE, "image", args,
            object : MethodChannel.Result {
                override fun success(result: Any?) { reply[0] = result }
                override fun error(code: String, message: String?, details: Any?) { reply[0] = "error $code: $message" }
                override fun notImplemented() { reply[0] = "notImplemented" }
            })
        return reply
    }
}
