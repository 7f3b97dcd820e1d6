/*
 * Resolves host names for the app, using the HTTP DNS manager for a fixed host set and the system
 * resolver otherwise. The HttpDnsManager is built lazily on first use from the provider factory,
 * the shared executor and the prefetch host list. Building it also registers a
 * NetworkChangeListener, which clears the cache and prefetches again. lookup() returns address
 * literals straight from the system resolver. For allowed hosts it tries HTTP DNS while
 * NetworkUtils2.httpDnsEnabled is set and falls back to InetAddress on a miss or an error. It then
 * sends a sampled timing event for those hosts.
 */
package app.dns

import android.os.SystemClock
import analytics.NeuronTracker
import app.log2.Logger2
import app.network.ConnectivityMonitor
import dnsutil.ipAddresses
import executors.ExecutorProvider
import httpdns.HttpDnsConfig
import httpdns.HttpDnsManager
import resolver.Dns
import telemetry.session.DeviceInfo
import java.net.InetAddress
import java.net.UnknownHostException
import java.text.SimpleDateFormat
import kotlin.random.Random

@Suppress("NestedLambdaShadowedImplicitParameter")
object HttpDnsResolver : Dns {
    val PREFETCH_HOSTS = arrayOf(
        "www.reader-app.example",
        "sg-user.reader-app.example",
        "us-user.reader-app.example",
        "i0.static-cdn.example",
        "manga.static-cdn.example"
    )

    /**
     * A set built from PREFETCH_HOSTS, used by lookup() both to choose HTTP DNS and to decide
     * whether to track.
     */
    private val allowedHosts by lazy { PREFETCH_HOSTS.toMutableSet() }

    /**
     * SimpleDateFormat is not thread-safe, so lookup() formats only while holding a lock on this
     * instance.
     */
    private val timeFormat by lazy { SimpleDateFormat("yyyy-MM-dd HH:mm:ss") }

    @get:JvmName("lazyHttpDnsManager")
    private val httpDnsManager by lazy {
        val configProvider = HttpDnsProviderFactory()
        HttpDnsConfig.Builder().run {
            setConfigProvider(configProvider)
            setThreadPool(ExecutorProvider.get())
            setHosts(PREFETCH_HOSTS)
            build()
        }.let {
            HttpDnsManager.getInstance(it)  // 初始化HttpDNS
        }.let {
            ConnectivityMonitor.getInstance().addListener(NetworkChangeListener())
            // The no-argument getInstance() is expected to return the instance created just above;
            // a null is logged, and then !! throws out of the lazy initializer.
            if (HttpDnsManager.getInstance() == null) {
                Logger2.error("HttpDNS", "getInstance returns null.")
            }
            HttpDnsManager.getInstance()!!
        }
    }

    @JvmStatic
    fun getHttpDnsManager(): HttpDnsManager = httpDnsManager

    @Throws(UnknownHostException::class)
    override fun lookup(host: String?): Dns.Answer {
        // Null or empty hosts fail with the same exception type that callers already handle for
        // resolution failures.
        if (host.isNullOrEmpty()) throw UnknownHostException("Lookup null host")

        // Strings of only digits and dots, and bracketed IPv6 literals, skip HTTP DNS, and
        // getAllByName parses a valid literal without a network query.
        if (NetworkUtils2.isNumericAddress(host) || (host.startsWith('[') && host.endsWith(']') && host.contains(':'))) {
            return try {
                 Dns.Answer(host, InetAddress.getAllByName(host).toList(), "system")
            } catch (e: NullPointerException) {
                throw UnknownHostException("Broken system behaviour for dns lookup of $host").apply { initCause(e) }
            }
        }

        var start = SystemClock.elapsedRealtime()
        var optionAnswer: Dns.Answer? = null
        var dohParseSuccess = false
        if (NetworkUtils2.httpDnsEnabled && allowedHosts.contains(host)) {
            Logger2.info("HttpDNS", "lookup for $host use httpdns")
            var e: Exception? = null
            try {
                // An answer with no addresses is treated like no answer, so that host falls
                // through to system DNS.
                optionAnswer = getHttpDnsManager().resolveHost(host)?.takeIf { it.addresses.isNotEmpty() }
            } catch (exception2: Exception) {
                e = exception2
                dohParseSuccess = false
            }
            // dohParseSuccess ends up true only when the manager returned a non-empty answer and
            // neither the call nor the success log threw.
            if (e == null) {
                if (optionAnswer != null) {
                    try {
                        Logger2.info("HttpDNS", "DOH work fine $host => ${optionAnswer.addresses[0]?.hostAddress}!")
                        dohParseSuccess = true
                    } catch (e2: Exception) {
                        e = e2
                        dohParseSuccess = false
                    }
                }
            }
            if (e != null) {
                Logger2.error("HttpDNS", "DOH parse error : $e")
            }
        }

        // Reached when HTTP DNS is disabled, the host is not allowed, or HTTP DNS failed or
        // returned nothing; a failure of getAllByName here propagates to the caller.
        val answer = optionAnswer ?: run {
            Logger2.info("HttpDNS", "lookup for $host use system dns")
            // start is reset, so time_cost measures only the system lookup that produced the
            // answer.
            start = SystemClock.elapsedRealtime()
            try {
                Dns.Answer(host, InetAddress.getAllByName(host).toList(), "system")
            } catch (e: NullPointerException) {
                throw UnknownHostException("Broken system behaviour for dns lookup of $host").apply { initCause(e) }
            }
        }

        if (allowedHosts.contains(host)) {
            val cost = SystemClock.elapsedRealtime() - start

            val ipResolved = answer.ipAddresses.isNotEmpty()
            val rTime = synchronized(timeFormat) {
                timeFormat.format(
                    System.currentTimeMillis()
                )
            }
            // When no address resolved, a reachability probe runs first and the event is sent from
            // its callback with an extra google_reachable field; otherwise the event is sent at
            // once.
            if (!ipResolved) {
                NetReachableWatchDog.checkReachable("https://www.google.com") { googleReachable ->
                    Logger2.info("HttpDNS", "google reachable : $googleReachable")
                    mapOf<String, String>(
                        "provider" to answer.provider.orEmpty(),
                        "r_time" to rTime,
                        "time_cost" to cost.toString(),
                        "host" to answer.host.orEmpty(),
                        "ip_resolved" to answer.ipAddresses.isNotEmpty().toString(),
                        "buvid" to DeviceInfo.DeviceIds.hashedDeviceId(),
                        "net_type" to NetworkUtils2.getNetworkType(),
                        "dns_ip" to NetworkUtils2.dnsIp,
                        "google_reachable" to googleReachable.toString(),
                        "httpdns_success" to dohParseSuccess.toString()
                    ).let { param ->
                        NeuronTracker.logSampledEvent(false, "bilimanga.net.all-dns-resolve.track", param) { Random.nextInt(1000) <= 10 }
                    }
                }
            } else {
                // The sampling predicate Random.nextInt(1000) <= 10 accepts the 11 values from 0
                // to 10, so about 11 in every 1000 events are sent.
                mapOf<String, String>(
                    "provider" to answer.provider.orEmpty(),
                    "r_time" to rTime,
                    "time_cost" to cost.toString(),
                    "host" to answer.host.orEmpty(),
                    "ip_resolved" to answer.ipAddresses.isNotEmpty().toString(),
                    "buvid" to DeviceInfo.DeviceIds.hashedDeviceId(),
                    "net_type" to NetworkUtils2.getNetworkType(),
                    "dns_ip" to NetworkUtils2.dnsIp,
                    "httpdns_success" to dohParseSuccess.toString()

                ).let { param ->
                    NeuronTracker.logSampledEvent(false, "bilimanga.net.all-dns-resolve.track", param) { Random.nextInt(1000) <= 10 }
                }
            }
        }
        return answer
    }
}
