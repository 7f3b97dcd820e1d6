package httpclient

import android.os.Looper
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class HttpClientPluginTest {

    private class Reply : MethodChannel.Result {
        var value: Any? = null
        var error: String? = null
        override fun success(result: Any?) { value = result }
        override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { error = errorCode }
        override fun notImplemented() { error = "notImplemented" }
    }

    private fun send(args: Map<String, Any?>): Reply {
        val reply = Reply()
        HttpClientPlugin().onMethodCall(MethodCall("send", args), reply)
        val deadline = System.currentTimeMillis() + 10_000
        while (reply.value == null && reply.error == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return reply
    }

    @Test
    fun sendAnswersStatusReasonHeadersLengthAndBody() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(202).setStatus("HTTP/1.1 202 Taken").setBody("pong")
                .setHeader("X-Reply", "r1"))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            val reply = send(mapOf("method" to "POST", "url" to server.url("/ping").toString(),
                "body" to "ping".toByteArray(), "headers" to mapOf("Content-Type" to "text/plain", "X-Ask" to "a1")))
            @Suppress("UNCHECKED_CAST")
            val map = reply.value as Map<String, Any?>
            assertEquals(202, map["status_code"])
            assertEquals("Taken", map["reason"])
            assertEquals("r1", (map["headers"] as Map<*, *>)["X-Reply"])
            assertEquals(4L, map["content_length"])
            assertArrayEquals("pong".toByteArray(), map["body"] as ByteArray)
            val sent = server.takeRequest()
            assertEquals("POST", sent.method)
            assertEquals("ping", sent.body.readUtf8())
            assertEquals("a1", sent.getHeader("X-Ask"))
        }
    }

    @Test
    fun failingRequestAnswersErrorCode22() {
        val deadPort = ServerSocket(0).use { it.localPort }
        assertEquals("22", send(mapOf("method" to "GET", "url" to "http://127.0.0.1:$deadPort/")).error)
    }
}
