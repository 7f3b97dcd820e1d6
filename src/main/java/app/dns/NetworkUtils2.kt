/*
 * Holds DNS state shared by the resolver, prefetch task and provider factory: the httpDnsEnabled
 * switch, the last collected dnsIp string, lazily built reporters, and helpers for address checks
 * and network type.
 */
package app.dns

import app.network.ConnectivityMonitor

object NetworkUtils2 {
    /**
     * Accepts any string of only digits and dots, so "1.2" counts as numeric too.
     */
    fun isNumericAddress(str: String): Boolean {
        var i = 0
        while (i < str.length) {
            val charAt = str[i]
            if (charAt != '.' && charAt !in '0'..'9') {
                return false
            }
            i++
        }
        return true
    }

    @JvmStatic
    fun getNetworkType(): String {
        // Codes 1 to 3 are passed through as text, and any other value, including unknown codes,
        // is reported as "4".
        return when (ConnectivityMonitor.getInstance().getNetwork()) {
            1 -> "1"
            2 -> "2"
            3 -> "3"
            else -> "4"
        }
    }

    @JvmStatic
    val googleDnsReporter by lazy {
        HttpDnsReporter("google_dns")
    }

    @JvmStatic
    var httpDnsEnabled = true

    @JvmStatic
    val cloudflareDnsReporter by lazy {
        HttpDnsReporter("cloudflare_dns")
    }

    @JvmStatic
    var dnsIp : String = ""

}
