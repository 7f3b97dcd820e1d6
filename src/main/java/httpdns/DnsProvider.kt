package httpdns

interface DnsProvider {
    val providerName: String

    fun lookup(host: String): DnsRecord

    fun lookupAll(hosts: Array<String>): List<DnsRecord>
}
