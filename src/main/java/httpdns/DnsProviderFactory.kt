package httpdns

interface DnsProviderFactory {
    fun createProvider(): DnsProvider

    fun close()
}
