/*
 * Supplies HttpDnsManager's provider: a GoogleDnsProvider wrapping a CloudflareDohResolver, each
 * with its NetworkUtils2 reporter.
 */
package app.dns

import httpdns.DnsProvider
import httpdns.DnsProviderFactory

class HttpDnsProviderFactory : DnsProviderFactory {
    override fun createProvider(): DnsProvider {
        return GoogleDnsProvider(
            NetworkUtils2.googleDnsReporter,
            CloudflareDohResolver(NetworkUtils2.cloudflareDnsReporter)
        )
    }

    override fun close() {
    }
}
