package app.dns

import analytics.NeuronTracker
import app.log2.Logger2
import com.bilibili.lib.httpdns.HttpDNSApiQualityReporter
import telemetry.session.DeviceInfo
import java.text.SimpleDateFormat

class HttpDnsReporter(val provider: String) : HttpDNSApiQualityReporter {

    /**
     * Supplies the formatter to lazy; the pattern uses the default locale and time zone.
     */
    object DateFormatFactory : () -> SimpleDateFormat {
        override fun invoke(): SimpleDateFormat {
            return SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        }
    }

    /**
     * Built on the first report and reused by every later report on this instance.
     */
    val dateFormat by lazy(DateFormatFactory)

    override fun report(event: HttpDNSApiQualityReporter.Event) {
        val records = event.records
        // An empty records list gives false, so it takes the reachability branch.
        val resolved = records.any { it.ips != null }
        // Taken before the probe, so both branches report when report was called, not when the
        // callback ran.
        val timeStr = dateFormat.format(System.currentTimeMillis())
        if (resolved) {
            val httpCode = event.httpCode
            val ipResolved = true
            // Only the first record's host is sent; with no records it is an empty string.
            val host = records.firstOrNull()?.host ?: ""
            val throwable = event.throwable
            // With no throwable the error field is an empty string rather than absent.
            val errorMessage = throwable?.toString() ?: ""
            val p = provider
            NeuronTracker.logSampledEvent(
                false,
                "bilimanga.net.httpdns-resolve.track",
                mapOf(
                    "provider" to p,
                    "code" to httpCode.toString(),
                    "r_time" to timeStr,
                    "time_cost" to event.timeCost.toString(),
                    "host" to host,
                    "ip_resolved" to ipResolved.toString(),
                    "error_message" to errorMessage,
                    "buvid" to DeviceInfo.DeviceIds.hashedDeviceId(),
                    "net_type" to NetworkUtils2.getNetworkType(),
                    "dns_ip" to NetworkUtils2.dnsIp
                ),
                samplingSwitch = DnsTrackSampler
            )
        } else {
            // nothing resolved: also report whether the outside network is reachable at all
            NetReachableWatchDog.checkReachable("https://www.google.com") { reachable: Boolean ->
                Logger2.log("AppDnsReporter", "google reachable : ${reachable}")
                // Evaluated again inside the callback over the same records that matched nothing
                // above.
                val ipResolved = records.any { it.ips != null }
                val host = records.firstOrNull()?.host ?: ""
                val throwable = event.throwable
                val errorMessage = throwable?.toString() ?: ""
                val p = provider
                // The same fields as the resolved branch plus the reachability result, sampled
                // separately.
                NeuronTracker.logSampledEvent(
                    false,
                    "bilimanga.net.httpdns-resolve.track",
                    mapOf(
                        "provider" to p,
                        "code" to event.httpCode.toString(),
                        "r_time" to timeStr,
                        "time_cost" to event.timeCost.toString(),
                        "host" to host,
                        "ip_resolved" to ipResolved.toString(),
                        "error_message" to errorMessage,
                        "buvid" to DeviceInfo.DeviceIds.hashedDeviceId(),
                        "net_type" to NetworkUtils2.getNetworkType(),
                        "dns_ip" to NetworkUtils2.dnsIp,
                        "google_reachable" to reachable.toString()
                    ),
                    samplingSwitch = GoogleTrackSampler
                )
            }
        }
    }
}
