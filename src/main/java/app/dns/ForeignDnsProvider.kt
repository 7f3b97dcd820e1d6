/*
 * Resolves hostnames through an HTTP endpoint that returns JSON with an "Answer" array, and turns
 * the reply into a DnsRecord. Subclasses supply the request URI, the connection and the provider
 * name. lookup calls lookupWithRetry with retryCount attempts, and if that throws it hands the
 * host to the fallback provider, which may chain further. Each attempt fills one quality event and
 * reports it in a finally block, whether the attempt succeeded or failed.
 */
package app.dns

import android.net.Uri
import android.os.SystemClock
import app.cache.IoUtils
import httpdns.DnsProvider
import httpdns.DnsRecord
import app.log2.Logger2
import com.bilibili.lib.httpdns.HttpDNSApiQualityReporter
import com.bilibili.lib.httpdns.LookupException
import java.io.InputStream
import java.io.StringWriter
import java.net.HttpURLConnection
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

abstract class ForeignDnsProvider(val reporter: HttpDNSApiQualityReporter,
                         val fallback: ForeignDnsProvider?, val retryCount: Int) : DnsProvider {

    /**
     * Hosts are resolved one after another; the first host that fails throws out of the loop, and
     * the records already gathered are discarded.
     */
    override fun lookupAll(hosts: Array<String>): List<DnsRecord> {
        val records = ArrayList<DnsRecord>()
        for (host in hosts) {
            val dnsRecord = lookup(host)
            Logger2.debug("ForeignDnsProvider", "look up for host:$host success! DNSRecord:$dnsRecord")
            records.add(dnsRecord)
        }
        return records
    }

    /**
     * Any exception, not only LookupException, triggers the fallback, and the fallback runs its
     * own retries and its own fallback in turn.
     */
    override fun lookup(host: String): DnsRecord {
        return try {
            lookupWithRetry(host, retryCount)
        } catch (ex: Exception) {
            if (fallback != null) {
                Logger2.info("ForeignDnsProvider", "$providerName look up for host:$host all retry fail!  switch to ${fallback.providerName} continue ")
                fallback.lookup(host)
            } else {
                Logger2.info("ForeignDnsProvider", "$providerName look up for host:$host all retry fail! ")
                throw ex
            }
        }
    }

    @Throws(LookupException::class)
    fun lookupWithRetry(host: String?, leftRetry: Int): DnsRecord {
        // This is where recursion ends: with retryCount 1, one empty attempt calls back with 0 and
        // throws here.
        if (leftRetry <= 0) {
            throw LookupException("empty dns records for $host")
        }
        var stream: InputStream? = null
        var dnsRecords: List<DnsRecord>? = null
        // A null or empty host sends no request and reports no event, so every level recurses
        // until the throw above.
        if (!host.isNullOrEmpty()) {
            // The event records the provider name, the status or failure code, the throwable, the
            // elapsed time and the parsed records.
            val event = HttpDNSApiQualityReporter.Event()
            dnsRecords = ArrayList()
            var connection: HttpURLConnection? = null
            val st = SystemClock.elapsedRealtime()
            val uri = buildUri(host)
            var result: String? = null
            try {
                val url = uri.toString()
                val message = String.format(Locale.US, "send request for %s", url)
                Logger2.debug("ForeignDnsProvider", message)
                event.httpDnsIp = providerName
                try {
                    connection = openConnection(url)
                } catch (ex: Exception) {
                    // Failure codes: -1 if opening the connection or reading the status fails, -2
                    // if reading the body fails, -3 if the JSON does not parse, otherwise the real
                    // HTTP status.
                    event.httpCode = -1
                    event.throwable = ex
                    throw LookupException(ex)
                }

                try {
                    val code = connection.responseCode
                    event.httpCode = code
                    if (code != HttpURLConnection.HTTP_OK) {
                        val reason = "http status code $code"
                        event.throwable = Exception(reason)
                        throw LookupException(reason)
                    }
                } catch (ex: LookupException) {
                    throw ex
                } catch (ex: Exception) {
                    event.httpCode = -1
                    event.throwable = ex
                    throw LookupException(ex)
                }
                try {
                    stream = connection.inputStream
                    val writer = StringWriter()
                    IoUtils.copyWithCharset(stream, writer, "UTF-8")
                    result = writer.toString()
                } catch (ex: Exception) {
                    event.httpCode = -2
                    event.throwable = ex
                    throw LookupException(ex)
                }

                try {
                    dnsRecords = parseAnswers(host, result)
                } catch (ex: JSONException) {
                    event.httpCode = -3
                    event.throwable = ex
                    throw LookupException(ex)
                }

            } finally {
                val cost = SystemClock.elapsedRealtime() - st
                event.timeCost = cost
                // If parsing never ran, the event still gets an empty list.
                event.records = dnsRecords ?: ArrayList()
                reporter.report(event)
                IoUtils.closeQuietly(stream)
                connection?.disconnect()
            }
        }
        // Only an empty result moves on to the next attempt; exceptions thrown above leave at once
        // without retrying. Only the first record is returned.
        return if (dnsRecords.isNullOrEmpty()) {
            lookupWithRetry(host, leftRetry - 1)
        } else {
            dnsRecords[0]
        }
    }

    abstract fun buildUri(host: String?): Uri

    abstract fun openConnection(url: String): HttpURLConnection

    @Throws(JSONException::class)
    fun parseAnswers(host: String, result: String?): List<DnsRecord> {
        val answers = ArrayList<DnsRecord>()
        if (result != null) {
            val json = JSONObject(result)
            val jsonArray = json.optJSONArray("Answer")
            if (jsonArray != null && jsonArray.length() > 0) {
                val answer = jsonArray.optJSONObject(0)
                val record = DnsRecord()
                record.provider = providerName
                record.host = host
                record.ttl = answer.optInt("TTL")
                answer.optInt("type")
                answers.add(record)
            }
            val ipList = ArrayList<String>()
            if (jsonArray != null) {
                var i: Int
                var j = 0
                val len = jsonArray.length()
                if (len > 0) {
                    // do-while is safe here only because of the len > 0 guard above.
                    do {
                        i = j++
                        val p = jsonArray.optJSONObject(i)

                        if (p != null) {
                            val s = p.optString("data", "")
                            if (s.isNotEmpty() && NetworkUtils2.isNumericAddress(s)) {
                                ipList.add(s)
                            }
                        }
                    } while (j < len)
                }
                if (answers.isNotEmpty()) {
                    answers[0].ips = ipList
                }
            }
        }
        return answers
    }
}
