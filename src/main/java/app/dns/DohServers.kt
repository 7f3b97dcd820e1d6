package app.dns

import android.net.Uri

/**
 * Where the DNS-over-HTTPS resolvers are reached: their public addresses, unless the system
 * properties "doh.google" / "doh.cloudflare" name another base URL (a local stand-in).
 */
object DohServers {
    val google: Uri get() = Uri.parse(System.getProperty("doh.google") ?: "https://8.8.8.8")

    val cloudflare: Uri get() = Uri.parse(System.getProperty("doh.cloudflare") ?: "https://1.1.1.1")
}
