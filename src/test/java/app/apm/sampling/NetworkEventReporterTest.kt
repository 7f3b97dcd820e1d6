package app.apm.sampling

import analytics.NeuronClient
import analytics.NeuronTracker
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import app.codec2.AppNeuronDelegate
import app.executor.MainThreadExecutor
import app.codec2.NeuronManager
import app.context.AppContext
import app.event.NeuronEvent
import app.network.ConnectivityMonitor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import resolver.Dns
import session.SessionHook
import java.net.InetAddress

@RunWith(RobolectricTestRunner::class)
class NetworkEventReporterTest {

    @Test
    fun callToATrackedHostOnWifiIsReportedAsAnInfraNetEvent() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.attach(app)
        AppContext.packageName // resolved here, on the main thread: a tracker worker asking first would wait for the paused main looper
        NeuronManager.initialize(AppNeuronDelegate(app))
        NeuronClient.getInstance().context = app
        NeuronTracker.initialized = true
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        ConnectivityMonitor.getInstance().context = app
        ConnectivityMonitor.getInstance().refresh()

        // the shared clients' listener factory; the tracked CDN host is served on loopback
        val client = OkHttpClient.Builder()
            .eventListenerFactory(SessionHook.INSTANCE)
            .dns(object : Dns {
                override fun lookup(hostname: String?) =
                    Dns.Answer(hostname, listOf(InetAddress.getByName("127.0.0.1")), "test_dns")
            })
            .build()
        MockWebServer().use { server ->
            server.enqueue(MockResponse().setBody("img"))
            server.start(InetAddress.getByName("127.0.0.1"), 0)
            client.newCall(Request.Builder().url("http://i0.cdn.example:${server.port}/a.png").build()).execute()
                .use { it.body()!!.string() }
        }
        shadowOf(MainThreadExecutor.handler(1).looper).idle()
        shadowOf(Looper.getMainLooper()).idle()

        val events = generateSequence { shadowOf(app).nextStartedService }
            .map { it.getParcelableExtra<NeuronEvent>("com.bilibili.EXTRA_NEURON_DATA")!! }
            .filter { it.eventId == "infra.net" }.toList()
        val event = events.single()
        assertEquals("i0.cdn.example", event.extend["host"])
        assertEquals("200", event.extend["http_code"])
        assertEquals("test_dns", event.extend["dns_provider"])
    }
}
