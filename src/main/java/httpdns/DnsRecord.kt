package httpdns

/** One resolver answer for a host: its IPv4 addresses and the TTL (seconds) of the first answer. */
class DnsRecord {
    var host: String? = null
    var provider: String? = null
    var ttl = 0
    var ips: List<String>? = null

    override fun toString(): String = "DnsRecord(host=$host, provider=$provider, ttl=$ttl, ips=$ips)"
}
