package app.dns

import com.bilibili.lib.httpdns.HttpDNSApiQualityReporter
import doh.DohServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.ServerSocket

@RunWith(RobolectricTestRunner::class)
class DohProviderTest {

    @Test
    fun failedGoogleTryMovesToCloudflareAndEachTryIsReported() = DohServer().use { doh ->
        doh.hosts["localhost"] = listOf("10.1.2.3")
        System.setProperty("doh.cloudflare", doh.baseUrl)
        val deadPort = ServerSocket(0).use { it.localPort }
        System.setProperty("doh.google", "http://127.0.0.1:$deadPort")
        val events = mutableListOf<HttpDNSApiQualityReporter.Event>()
        val reporter = HttpDNSApiQualityReporter { events.add(it) }
        val record = GoogleDnsProvider(reporter, CloudflareDohResolver(reporter)).lookup("localhost")
        assertEquals("cloudflare_dns", record.provider)
        assertEquals(listOf("10.1.2.3"), record.ips)
        assertEquals(listOf("google_dns" to -1, "cloudflare_dns" to 200), events.map { it.httpDnsIp to it.httpCode })
    }
}
