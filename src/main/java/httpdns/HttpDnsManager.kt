package httpdns

import android.os.SystemClock
import resolver.Dns
import java.net.InetAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.FutureTask

/**
 * Resolves the configured hosts through the provider of the config and keeps each record until
 * its TTL runs out.
 */
class HttpDnsManager private constructor(val config: HttpDnsConfig) {

    private val provider: DnsProvider = config.configProvider.createProvider()

    private class Entry(val record: DnsRecord, val expireAt: Long)

    private val cache = ConcurrentHashMap<String, Entry>()

    /** Null for a host the config does not name; a failed lookup throws. */
    fun resolveHost(host: String): Dns.Answer? {
        if (host !in config.hosts) return null
        val cached = cache[host]
        if (cached != null && SystemClock.elapsedRealtime() < cached.expireAt) {
            return toAnswer(cached.record)
        }
        return toAnswer(store(provider.lookup(host)))
    }

    /** Looks the hosts up on the config's thread pool and waits for all; failed hosts are left out. */
    fun prefetchHosts(hosts: Array<String>): List<DnsRecord> {
        val tasks = hosts.map { host -> FutureTask { store(provider.lookup(host)) } }
        tasks.forEach { config.threadPool.execute(it) }
        return tasks.mapNotNull { runCatching { it.get() }.getOrNull() }
    }

    fun clear() = cache.clear()

    private fun store(record: DnsRecord): DnsRecord {
        val host = record.host
        if (host != null && !record.ips.isNullOrEmpty()) {
            cache[host] = Entry(record, SystemClock.elapsedRealtime() + record.ttl * 1000L)
        }
        return record
    }

    companion object {
        @Volatile
        private var instance: HttpDnsManager? = null

        @JvmStatic
        fun getInstance(): HttpDnsManager? = instance

        /** The first config wins; later calls return the manager built from it. */
        @JvmStatic
        @Synchronized
        fun getInstance(config: HttpDnsConfig): HttpDnsManager =
            instance ?: HttpDnsManager(config).also { instance = it }

        @JvmStatic
        fun toAnswer(record: DnsRecord): Dns.Answer = Dns.Answer(
            record.host,
            record.ips.orEmpty().map { InetAddress.getByAddress(record.host, InetAddress.getByName(it).address) },
            record.provider
        )

        @JvmStatic
        fun toAnswerMap(records: List<DnsRecord>): Map<String, Dns.Answer> =
            records.filter { it.host != null }.associate { it.host!! to toAnswer(it) }
    }
}
