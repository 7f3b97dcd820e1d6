/*
 * Builds DNS-over-HTTPS A-record queries against the server in DohServers.cloudflare and tags them
 * "cloudflare_dns". The reporter, fallback provider and retry count pass unchanged to
 * ForeignDnsProvider, which calls these two hooks.
 */
package app.dns

import android.net.Uri
import app.util.MiscUtils
import com.bilibili.lib.httpdns.HttpDNSApiQualityReporter
import java.net.HttpURLConnection

class CloudflareDohResolver(
    dnsReporter: HttpDNSApiQualityReporter,
    fallback: ForeignDnsProvider? = null,
    retryCount: Int = 3
) : ForeignDnsProvider(dnsReporter, fallback, retryCount) {

    override val providerName: String get() = "cloudflare_dns"

    override fun buildUri(domain: String?): Uri {
        return Uri.Builder()
            .scheme(DohServers.cloudflare.scheme)
            .encodedAuthority(DohServers.cloudflare.encodedAuthority)
            .path("dns-query")
            .appendQueryParameter("name", domain)
            .appendQueryParameter("type", "A")
            .build()
    }

    override fun openConnection(url: String): HttpURLConnection {
        val conn = MiscUtils.openHttpConnection(url)
        // Asks the server for the application/dns-json answer format instead of binary DNS
        // messages.
        conn.setRequestProperty("accept", "application/dns-json")
        return conn
    }
}
