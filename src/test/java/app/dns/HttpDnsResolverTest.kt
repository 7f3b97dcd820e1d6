package app.dns

import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import app.codec2.AppNeuronDelegate
import app.codec2.NeuronManager
import app.context.AppContext
import app.network.ConnectivityMonitor
import dnsutil.ipAddresses
import doh.DohServer
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class HttpDnsResolverTest {

    companion object {
        private val doh = DohServer()

        /** Points the app's DNS at the loopback stand-in; "localhost" stands in for a tracked host. */
        fun useLocalDoh(doh: DohServer) {
            AppContext.attach(RuntimeEnvironment.getApplication())
            // the event SDK as the start sets it up: DNS tries and lookups are reported through it
            NeuronManager.initialize(AppNeuronDelegate(RuntimeEnvironment.getApplication()))
            HttpDnsResolver.PREFETCH_HOSTS[0] = "localhost"
            System.setProperty("doh.google", doh.baseUrl)
            System.setProperty("doh.cloudflare", doh.baseUrl)
            // failed tries ask whether the outside is reachable: answer from the watchdog's cache
            NetReachableWatchDog.results["https://www.google.com"] = ReachableCacheEntry(false, Long.MAX_VALUE)
            NetworkUtils2.httpDnsEnabled = true
            HttpDnsResolver.getHttpDnsManager().clear()
        }

        @AfterClass
        @JvmStatic
        fun stop() = doh.close()
    }

    @Before
    fun setUp() {
        useLocalDoh(doh)
        doh.hosts["localhost"] = listOf("10.1.2.3")
    }

    @Test
    fun trackedHostIsAnsweredByDohUntilHttpDnsIsSwitchedOff() {
        val answer = HttpDnsResolver.lookup("localhost")
        assertEquals("google_dns", answer.provider)
        assertEquals(listOf("10.1.2.3"), answer.ipAddresses)

        NetworkUtils2.httpDnsEnabled = false
        val system = HttpDnsResolver.lookup("localhost")
        assertEquals("system", system.provider)
        assertTrue(system.ipAddresses.toString(), system.ipAddresses.any { it == "127.0.0.1" || it.contains(':') })
    }

    @Test
    fun hostUnknownToBothResolversFallsBackToTheSystemAfterEveryTry() {
        doh.hosts.remove("localhost")
        doh.queries.clear()
        assertEquals("system", HttpDnsResolver.lookup("localhost").provider)
        // one Google try, then three Cloudflare tries
        assertEquals(4, doh.queries.count { it == "localhost" })
    }

    @Test
    fun networkChangeClearsTheCacheAndPrefetches() {
        assertEquals(listOf("10.1.2.3"), HttpDnsResolver.lookup("localhost").ipAddresses)
        doh.hosts["localhost"] = listOf("10.4.5.6")
        doh.queries.clear()
        val monitor = ConnectivityMonitor.getInstance()
        monitor.context = RuntimeEnvironment.getApplication()
        connect(monitor, null)
        connect(monitor, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        val deadline = System.currentTimeMillis() + 10_000
        while ("localhost" !in doh.queries && System.currentTimeMillis() < deadline) Thread.sleep(20)
        assertTrue(doh.queries.toString(), "localhost" in doh.queries)
        assertEquals(listOf("10.4.5.6"), HttpDnsResolver.lookup("localhost").ipAddresses)
    }

    private fun connect(monitor: ConnectivityMonitor, info: NetworkInfo?) {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java))
            .setActiveNetworkInfo(info)
        monitor.refresh()
        shadowOf(Looper.getMainLooper()).idle()
    }
}
