package track

import app.network.listener.NetworkEventListener as EventConsumer
import com.bilibili.lib.rpc.track.model.NetworkEvent
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resolver.Dns
import telemetry.session.NoopEventSink
import telemetry.session.NoopNetworkListener
import java.net.ConnectException
import java.net.InetAddress
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class NetworkEventListenerTest {

    private val events = mutableListOf<NetworkEvent>()

    private val client = OkHttpClient.Builder()
        .dns(object : Dns {
            override fun lookup(hostname: String?) =
                Dns.Answer(hostname, listOf(InetAddress.getByName("127.0.0.1")), "test_dns")
        })
        .eventListenerFactory {
            NetworkEventListener(object : EventConsumer {
                override fun onEvent(event: NetworkEvent) { events.add(event) }
            }, NoopNetworkListener(), NoopEventSink())
        }
        .build()

    @Test
    fun finishedCallBecomesOneEventWithItsTimingsAndHeaders() {
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setResponseCode(201).setBody("hello")
                .setHeader("BILI-TRACE-ID", "t0").setHeader("x-trace-id", "t1").setHeader("X-Cache", "HIT"))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            client.newCall(Request.Builder().url("http://api.test:${server.port}/p?q=1").build()).execute()
                .use { it.body()!!.string() }
        }
        val event = events.single()
        assertEquals(201, event.httpCode)
        assertEquals("api.test", event.host)
        assertEquals("/p", event.path)
        assertEquals("GET", event.method)
        assertEquals("t1", event.header.traceId)
        assertEquals("HIT", event.header.xcache)
        assertEquals("test_dns", event.metrics.dnsProvider)
        assertEquals(listOf("127.0.0.1"), event.metrics.hostResolveIps)
        assertEquals("127.0.0.1", event.metrics.remoteIp)
        assertEquals(5L, event.metrics.respBodySize)
        assertTrue(event.metrics.cost >= 0 && event.totalTime >= 0)
    }

    @Test
    fun failedCallReportsItsException() {
        val deadPort = ServerSocket(0).use { it.localPort }
        runCatching { client.newCall(Request.Builder().url("http://api.test:$deadPort/").build()).execute() }
        val event = events.single()
        assertEquals(-1, event.httpCode)
        assertEquals(ConnectException::class.java.name, event.netExceptionName)
    }
}
