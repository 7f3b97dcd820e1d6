package app.download3

import android.os.Looper
import app.engine.ActivityAwarePlugin
import app.engine.PluginBinding
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.RecordedRequest
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class FlutterDownloadChannelTest {

    /** What the start's download-requester plugin does on attach. */
    private class Requester : ActivityAwarePlugin {
        override fun attachToEngine(binding: PluginBinding.ActivityProvider) {
            DownloadChannelHandler(binding)
        }
    }

    @Test
    fun startDownloadWritesTheFileAndReportsDoneOr404AndBadUrlAsFailed() {
        val app = RuntimeEnvironment.getApplication()
        val server = MockWebServer()
        server.setDispatcher(object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/a.bin") MockResponse().setBody("hello download") else MockResponse().setResponseCode(404)
        })
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        val engine = FlutterEngine(app, null, false)
        val stream = DownloadStreamHandler()
        engine.plugins.add(PluginBinding(setOf(Requester(), stream)))
        val updates = ArrayList<JSONObject>()
        val dart = engine.dartExecutor.dartSide
        dart.listen("c.b/flutter_download_receiver", JSONMethodCodec.INSTANCE, null, object : EventChannel.EventSink {
            override fun success(event: Any?) { updates.add(event as JSONObject) }
            override fun error(code: String?, message: String?, details: Any?) {}
            override fun endOfStream() {}
        })
        val dir = File(app.cacheDir, "dl")
        try {
            start(dart, 1, server.url("/a.bin").toString(), dir)
            start(dart, 2, server.url("/missing").toString(), dir)
            start(dart, 3, "http://127.0.0.1:1/none", dir)
            val deadline = System.currentTimeMillis() + 10_000
            while (updates.map { it.getInt("taskId") to it.getInt("downloadStatus") }
                    .count { it.second >= 2 } < 3 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            val last = updates.filter { it.getInt("downloadStatus") >= 2 }.associateBy { it.getInt("taskId") }
            assertEquals(2, last[1]!!.getInt("downloadStatus"))
            assertEquals(14L, last[1]!!.getLong("totalBytes"))
            assertEquals("hello download", File(dir, "f1").readText())
            assertEquals(3, last[2]!!.getInt("downloadStatus"))
            assertFalse(File(dir, "f2").exists())
            assertEquals(3, last[3]!!.getInt("downloadStatus"))
            assertTrue(updates.any { it.getInt("taskId") == 1 && it.getInt("downloadStatus") == 1 })
        } finally {
            stream.onCancel(null)
            server.shutdown()
        }
    }

    private fun start(dart: io.flutter.embedding.engine.dart.DartSide, id: Int, url: String, dir: File) {
        var reply: Any? = null
        val args = JSONObject().put("taskId", id).put("downloadUrl", url)
            .put("destFileStorePath", dir.path).put("destFileName", "f$id")
        dart.invokeMethod("c.b/flutter_download_requester", JSONMethodCodec.INSTANCE, "startDownload", args,
            object : MethodChannel.Result {
                override fun success(result: Any?) { reply = result }
                override fun error(code: String, message: String?, details: Any?) { reply = code }
                override fun notImplemented() { reply = "notImplemented" }
            })
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(true, reply)
    }
}
