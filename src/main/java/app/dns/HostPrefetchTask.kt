/*
 * Collects the device's current DNS server addresses and then warms the HTTP DNS cache. When
 * running as prefetchTask, call() reads DNS servers from the link properties of every network
 * whose type matches the active network. If that finds nothing, it parses the output of `getprop`
 * instead. The addresses are joined with ';' into NetworkUtils2.dnsIp, which HttpDnsResolver
 * reports in its tracking events. It then asks the shared HttpDnsManager to prefetch
 * HttpDnsResolver.PREFETCH_HOSTS and logs the result, while noopTask just returns null.
 */
package app.dns

import android.content.Context
import android.net.ConnectivityManager
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkInfo
import android.util.Log
import app.context.AppContext
import app.log2.Logger2
import httpdns.HttpDnsManager
import resolver.Dns
import java.io.InputStream
import java.io.InputStreamReader
import java.io.LineNumberReader
import java.net.InetAddress
import java.util.LinkedList
import java.util.concurrent.Callable

// 预取host的地址
@Suppress("NAME_SHADOWING", "USELESS_ELVIS")
class HostPrefetchTask private constructor(private val mode: Int) : Callable<Any?> {
    /**
     * The constructor is private, so callers use one of these two instances; mode 0 does the
     * prefetch and any other mode does nothing.
     */
    companion object {
        val prefetchTask = HostPrefetchTask(0)
        val noopTask = HostPrefetchTask(1)
    }
    override fun call(): Any? = when (mode) {
        0 -> {
            val context = AppContext.getApplication()!!
            var hostList: MutableList<String> = LinkedList()
            // Any exception from the connectivity queries is swallowed and hostList keeps what was
            // gathered so far, so the getprop fallback below still runs when the list is empty.
            try {
                var connectivityManager: ConnectivityManager =
                    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val networkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
                // With no active network nothing is collected here, which always leads to the
                // getprop fallback.
                if (networkInfo != null) {
                    for (network: Network in connectivityManager.allNetworks) {
                        val linkProperties: LinkProperties =
                            connectivityManager.getLinkProperties(network) ?: continue
                        var linkNetworkInfo: NetworkInfo =
                            connectivityManager.getNetworkInfo(network) ?: continue
                        // Only networks of the same ConnectivityManager type as the active one
                        // contribute, so a mobile network present alongside active Wi-Fi is
                        // skipped.
                        if (linkNetworkInfo.type == networkInfo.type) {
                            for (inetAddress: InetAddress? in linkProperties.getDnsServers()) {
                                // A null address is added as an empty string rather than dropped,
                                // so it still counts toward a non-empty list and adds a bare ';'
                                // to dnsIp.
                                hostList.add(
                                    (inetAddress?.hostAddress ?: "")
                                )
                            }
                        }
                    }
                }
            } catch (exception: Exception) { // ignore
            }
            var array: Array<String> = if (hostList.isEmpty()) arrayOf<String>() else hostList.toTypedArray()

            if (array.isEmpty()) { // couldn't get host info from system, try other way
                var hostList: MutableList<String> = LinkedList()
                var process: Process? = null
                try {
                    process = Runtime.getRuntime().exec("getprop")
                    var inputStream: InputStream =
                        process!!.getInputStream()
                    var lineNumberReader: LineNumberReader =
                        LineNumberReader(InputStreamReader(inputStream))
                    while (true) {
                        var readLine: String? = lineNumberReader.readLine()
                        if (readLine == null) {
                            break
                        }
                        // getprop prints each property as "[key]: [value]"; the separator index
                        // splits key from value, and lines without it are skipped.
                        var indexOf = readLine.indexOf("]: [", 0, false)
                        if (indexOf == -1) {
                            continue
                        } else {
                            // substring(1, indexOf) drops the key's leading '[', and the value
                            // skips the four separator characters and drops the final character,
                            // the closing ']'.
                            val substr1 = readLine.substring(1, indexOf)
                            val substr2 = readLine.substring(indexOf + 4, readLine.length - 1)
                            // Only keys ending in .dns or .dns1 through .dns4 are used, for
                            // example net.dns1.
                            if (substr1.endsWith(".dns") || substr1.endsWith(".dns1") || substr1.endsWith(".dns2") || substr1.endsWith(".dns3") || substr1.endsWith(".dns4")) {
                                // getByName turns the value into an address; if a value cannot be
                                // resolved, the exception leaves the whole read loop through the
                                // catch below, keeping only the addresses found before it.
                                var byName: InetAddress = InetAddress.getByName(substr2) ?: continue
                                var hostAddress: String = byName.getHostAddress() ?: ""
                                if (hostAddress.isEmpty()) {
                                    continue
                                } else {
                                    hostList.add(hostAddress)
                                }
                            } else {
                                continue
                            }
                        }
                    }
                } catch (exception: Exception) {
                    exception.printStackTrace()
                } finally {
                    // Runs whether parsing succeeded or not, so the child process never outlives
                    // this call.
                    try {
                        process?.getInputStream()?.close()
                    } catch (exception: Exception) {
                    }
                    process?.destroy()
                }
                array = if (hostList.isEmpty()) arrayOf<String>() else hostList.toTypedArray()
            }

            val sb = StringBuffer()
            // i is the last index, and the loop appends every element followed by ';'. For
            // example, [a, b] becomes "a;b;", and an empty array leaves dnsIp as an empty string.
            var i: Int = array.size - 1
            if (i >= 0) {
                var i2 = 0
                while (true) {
                    var i3: Int = i2 + 1
                    sb.append(array[i2])
                    sb.append(";")
                    if (i2 == i) {
                        break
                    }
                    i2 = i3
                }
            }
            val dns: String = sb.toString()
            NetworkUtils2.dnsIp = dns

            // 预取HTTP_DNS
            var httpDnsManager: HttpDnsManager = HttpDnsResolver.getHttpDnsManager()
            // Going through getHttpDnsManager() means the first prefetch also creates the manager
            // and registers the network listener.
            var resolve = httpDnsManager.prefetchHosts(HttpDnsResolver.PREFETCH_HOSTS)
            var message: Map<String, Dns.Answer> =
                HttpDnsManager.toAnswerMap(resolve)
            // Each host's log entry lists at most three of its addresses.
            Logger2.delegate.log(
                Log.DEBUG,
                "HttpDNS",
                "prefetch hosts result: %s",
                arrayOf<Any?>(
                    message.entries.map { (hostName, answer) ->
                        hostName to answer.addresses.take(3).joinToString { it.hostAddress }
                    }
                )
            )
            Unit
        }

        else -> null
    }
}
