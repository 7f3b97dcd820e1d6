/*
 * Resolves A records through Google's JSON resolve endpoint, with one attempt per lookup before
 * the fallback takes over.
 */
package app.dns

import android.net.Uri
import app.util.MiscUtils
import com.bilibili.lib.httpdns.HttpDNSApiQualityReporter
import java.net.HttpURLConnection

class GoogleDnsProvider(reporter: HttpDNSApiQualityReporter, fallback: ForeignDnsProvider?) : ForeignDnsProvider(reporter, fallback, 1) {

    override val providerName: String
        get() = "google_dns"

    /**
     * Builds <scheme>://<authority>/resolve?name=<host>&type=A, taking the scheme and authority
     * from DohServers.google.
     */
    override fun buildUri(host: String?): Uri = Uri.Builder()
            .scheme(DohServers.google.scheme)
            .encodedAuthority(DohServers.google.encodedAuthority)
            .path("resolve")
            .appendQueryParameter("name", host)
            .appendQueryParameter("type", "A")
            .build()

    override fun openConnection(url: String): HttpURLConnection {
        return MiscUtils.openHttpConnection(url)
    }

}
