package app.dns

import httpdns.DnsProvider
import httpdns.DnsProviderFactory

class HttpDnsConfigProvider : DnsProviderFactory {
    /**
     * Each call builds a new provider, and close() has nothing to release.
     */
    override fun createProvider(): DnsProvider {
        return GoogleDnsProvider(
            NetworkUtils2.googleDnsProvider,
            CloudflareDohResolver(NetworkUtils2.cloudflareDnsProvider)
        )
    }

    override fun close() {
    }
}
