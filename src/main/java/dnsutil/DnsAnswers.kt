package dnsutil

import java.net.InetAddress

/** The addresses as text, in lookup order. */
val List<InetAddress>.ipAddresses: List<String>
    get() = map { it.hostAddress ?: "" }
