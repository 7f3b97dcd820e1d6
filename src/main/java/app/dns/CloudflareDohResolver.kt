package app.dns

import android.net.Uri
import app.util.MiscUtils
import com.bilibili.lib.httpdns.HttpDNSApiQualityReporter
import java.net.HttpURLConnection

class CloudflareDohResolver(
    dnsReporter: HttpDNSApiQualityReporter,
    fallback: ForeignDnsProvider?,
    retryCount: Int
) : ForeignDnsProvider(dnsReporter, null, 3) {

    override val providerName: String get() = "cloudflare_dns"

    /**
     * Asks for A records of the domain through name and type query parameters on the dns-query
     * path over HTTPS.
     */
    override fun buildUri(domain: String): Uri {
        return Uri.Builder()
            .scheme("https")
            .authority("1.1.1.1")
            .path("dns-query")
            .appendQueryParameter("name", domain)
            .appendQueryParameter("type", "A")
            .build()
    }

    override fun openConnection(url: String): HttpURLConnection {
        val conn = MiscUtils.openHttpConnection(url)
        // The JSON DNS API answers in JSON only when this accept header is set.
        conn.setRequestProperty("accept", "application/dns-json")
        return conn
    }
}
