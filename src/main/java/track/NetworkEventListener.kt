/*
 * Records one OkHttp call's lifecycle into a NetworkEvent with its Metrics, then hands the
 * finished event to three receivers. OkHttp invokes the overridden hooks in call order. Each start
 * hook stamps the wall-clock time into metricsBuilder, and the matching end hook stores its own
 * time plus the difference as a cost. callStart fills URL parts and track info from the request
 * tag, and responseHeadersEnd adds the response details. callEnd or callFailed then finalizes the
 * totals and delivers the event; because consumed is never reset, an instance delivers at most one
 * event.
 */
package track

import android.net.Uri
import app.nav.AuroraRoute
import app.network.listener.NetworkEventListener as NetworkEventConsumer
import app.rpc.RpcEnvelope
import com.bilibili.lib.rpc.track.model.Header
import com.bilibili.lib.rpc.track.model.Metrics
import com.bilibili.lib.rpc.track.model.NetworkEvent
import com.bilibili.lib.rpc.track.model.Tunnel
import dnsutil.ipAddresses
import okhttp3.Call
import okhttp3.Connection
import okhttp3.EventListener
import okhttp3.Handshake
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import resolver.Dns
import rpc.TrackInfo
import tags.CallTypeTag
import tags.QueueTag
import tags.TrackTag
import app.util.WireFormatUtil
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy

/**
 * The three constructor receivers are given the same built NetworkEvent, in the order consumer,
 * flowControl, auroraRoute.
 */
open class NetworkEventListener constructor(
    val consumer: NetworkEventConsumer,
    val flowControl: FlowControl,
    val auroraRoute: AuroraRoute
) : EventListener() {

    /**
     * Accumulates event fields across hooks, and later hooks read back from it, such as the URL
     * parts parsed from its own url field.
     */
    val eventBuilder: NetworkEvent.Builder = NetworkEvent.newBuilder()
    /**
     * Holds the per-phase timestamps; every cost is computed from the start value a previous hook
     * stored here.
     */
    val metricsBuilder: Metrics.Builder = Metrics.newBuilder()

    init {
        // -1 means no response status has been seen yet; callEnd() relies on it.
        eventBuilder.setHttpCode(-1)
    }

    /**
     * Reaching here with httpCode still -1 means responseHeadersEnd never ran, so the event is
     * tagged with IllegalStateException's simple name.
     */
    override fun callEnd(call: Call) {
        if (eventBuilder.httpCode == -1) {
            eventBuilder.setNetExceptionName(IllegalStateException::class.simpleName)
            eventBuilder.setNetExceptionMessage("Illegal internal state call end unknown exception")
        }
        applyTrackInfo(call)
        val now = System.currentTimeMillis()
        metricsBuilder.setEnd(now)
        // For example, start 1000 and end 1250 give a cost of 250 ms.
        metricsBuilder.setCost(metricsBuilder.end - metricsBuilder.start)
        eventBuilder.setFinishTime(now)
        // requestTime came from the same clock reading as metrics start in callStart, so totalTime
        // normally equals the metrics cost.
        eventBuilder.setTotalTime(eventBuilder.finishTime - eventBuilder.requestTime)
        // Embeds a snapshot of the metrics; anything recorded after this point is not in the
        // delivered event.
        eventBuilder.setMetrics(metricsBuilder.build())
        // Only the first of callEnd() and callFailed() to get here delivers the event; a later call only updates
        // the builder. All three receivers get the same built instance.
        if (!eventBuilder.consumed) {
            eventBuilder.setConsumed(true) // 原则上只消费一次
            val build = eventBuilder.build()
            consumer.onEvent(build)
            flowControl.onEvent(build)
            auroraRoute.report(build)
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        // no event for these tunnels
        val rpcInfo = WireFormatUtil.getRpcTag(call.request().tag())
        val info = rpcInfo?.trackInfo
        // Calls whose tunnel ordinal is 7, 8 or 9 emit no failure event, though callEnd() still emits
        // for them. This depends on the declaration order of Tunnel, so reordering that enum
        // changes which tunnels are skipped.
        if (info != null && info.tunnel.ordinal in 7..9) {
            return
        }

        applyTrackInfo(call)
        val now = System.currentTimeMillis()
        metricsBuilder.setEnd(System.currentTimeMillis())
        metricsBuilder.setCost(metricsBuilder.end - metricsBuilder.start)
        eventBuilder.setFinishTime(now)
        eventBuilder.setTotalTime(eventBuilder.finishTime - eventBuilder.requestTime)
        eventBuilder.setMetrics(metricsBuilder.build())
        // Uses the full class name, unlike callEnd, which stores the simple name.
        eventBuilder.setNetExceptionName(ioe.javaClass.name)
        val sb = StringBuilder("")
        // Prefers the cause's message over the wrapper's; a null message is appended as the text
        // "null".
        if (ioe.cause != null) {
            sb.append(ioe.cause!!.message)
        } else {
            sb.append(ioe.message)
        }
        eventBuilder.setNetExceptionMessage(sb.toString())
        if (!eventBuilder.consumed) {
            eventBuilder.setConsumed(true) // 原则上只消费一次
            val build = eventBuilder.build()
            consumer.onEvent(build)
            flowControl.onEvent(build)
            auroraRoute.report(build)
        }
    }

    override fun callStart(call: Call) {
        val now = System.currentTimeMillis()
        // The URL is stored first, and scheme, host and path are then parsed back out of the
        // stored string.
        eventBuilder.setUrl(call.request().url().toString())
        eventBuilder.setScheme(Uri.parse(eventBuilder.url).scheme)
        eventBuilder.setHost(Uri.parse(eventBuilder.url).host)
        eventBuilder.setPath(Uri.parse(eventBuilder.url).path)
        eventBuilder.setRequestTime(now)

        ((call.request().tag() as? RpcEnvelope)?.attributes?.get("call_tag") as? CallTypeTag)?.let {
            eventBuilder.setCallType(it.callType)
        }
        val rpcInfo = WireFormatUtil.getRpcTag(call.request().tag())
        // Without RPC track info the call is recorded as a plain OKHTTP tunnel, so a tunnel is
        // always set.
        val info = rpcInfo?.trackInfo ?: TrackInfo(Tunnel.OKHTTP)
        eventBuilder.setTunnel(info.tunnel)
        eventBuilder.setLocalRpcTraceId(info.traceId)
        eventBuilder.setDowngrade(info.downgrade)
        eventBuilder.setPersistent(info.persistent)

        val rpcSample = info.sample
        // Sample is copied only when present, leaving the builder default otherwise.
        if (rpcSample != null) {
            eventBuilder.setSample(rpcSample)
        }
        // Logical URL fields are filled only for a non-blank logical URL; the elvis fallback only
        // satisfies the nullable type.
        if (!info.logicalUrl.isNullOrBlank()) {
            eventBuilder.setLogicalUrl(info.logicalUrl ?: "")
            eventBuilder.setLogicalScheme(Uri.parse(eventBuilder.logicalUrl).scheme)
            eventBuilder.setLogicalHost(Uri.parse(eventBuilder.logicalUrl).host)
            eventBuilder.setLogicalPath(Uri.parse(eventBuilder.logicalUrl).path)
        }

        if ((call.request().tag() as? RpcEnvelope)?.attributes?.get("queue_tag") is QueueTag) {
            eventBuilder.setQueue(null)
        }

        // Uses the same now as requestTime, so both totals share a start point.
        metricsBuilder.setStart(now)
    }

    override fun connectFailed(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?,
        ioe: IOException
    ) {
        // Each failed route attempt overwrites the connect end, cost and proxy, so the last
        // attempt wins.
        val now = System.currentTimeMillis()
        metricsBuilder.setConnectEnd(now)
        metricsBuilder.setConnectCost(metricsBuilder.connectEnd - metricsBuilder.connectStart)
        // Stores the Proxy's string form, for example "DIRECT" for no proxy.
        eventBuilder.setProxy("$proxy")
    }

    override fun connectEnd(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy,
        protocol: Protocol?
    ) {
        // On success this overwrites any values left by earlier failed attempts.
        val now = System.currentTimeMillis()
        metricsBuilder.setConnectEnd(now)
        metricsBuilder.setConnectCost(metricsBuilder.connectEnd - metricsBuilder.connectStart)
        eventBuilder.setProxy("$proxy")
    }

    override fun connectionAcquired(call: Call, connection: Connection) {
        // Counts as reuse when neither dnsEnd nor secureConnectEnd has stored a nonzero cost, as
        // with a pooled connection. A lookup finishing within the same millisecond also leaves
        // dnsCost at 0.
        metricsBuilder.setSocketReuse(metricsBuilder.dnsCost == 0L && metricsBuilder.tlsCost == 0L)
        // The remote IP is empty when there is no socket or the address has no host string.
        val address = connection.socket()?.inetAddress
        if(address != null){
            metricsBuilder.setRemoteIp(address.hostAddress ?: "")
        } else {
            metricsBuilder.setRemoteIp("")
        }
    }

    override fun connectionReleased(call: Call, connection: Connection) {
    }

    override fun dnsEnd(call: Call, domainName: String, result: List<InetAddress>) {
        val now = System.currentTimeMillis()
        metricsBuilder.setDnsEnd(now)
        metricsBuilder.setDnsCost(metricsBuilder.dnsEnd - metricsBuilder.dnsStart)
        // Clearing first means a repeated dnsEnd keeps only the latest lookup's addresses.
        metricsBuilder.clearHostResolveIps()
        metricsBuilder.addAllHostResolveIps(result.ipAddresses)
        // The provider is known only when the resolver returned a Dns.Answer; any other list
        // records "".
        metricsBuilder.setDnsProvider((result as? Dns.Answer)?.provider ?: "")
    }

    override fun dnsStart(call: Call, domainName: String) {
        val now = System.currentTimeMillis()
        metricsBuilder.setDnsStart(now)
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        val now = System.currentTimeMillis()
        metricsBuilder.setReqBodyEnd(now)
        metricsBuilder.setReqBodyCost(metricsBuilder.reqBodyEnd - metricsBuilder.reqBodyStart)
        // reqEnd is overwritten here, so the request phase ends at the body end when a body exists
        // and at the header end otherwise. For example, reqStart 90 and body end 140 give a
        // reqCost of 50.
        metricsBuilder.setReqEnd(now)
        metricsBuilder.setReqCost(metricsBuilder.reqEnd - metricsBuilder.reqStart)
        metricsBuilder.setReqBodySize(byteCount)
        // Both request hooks recompute the package size, so whichever runs last sums both parts;
        // the body size counts as 0 until this hook runs.
        metricsBuilder.setReqPackageSize(metricsBuilder.reqHeaderSize + metricsBuilder.reqBodySize)
    }

    override fun requestBodyStart(call: Call) {
        val now = System.currentTimeMillis()
        metricsBuilder.setReqBodyStart(now)
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        val now = System.currentTimeMillis()
        metricsBuilder.setReqHeaderEnd(now)
        metricsBuilder.setReqHeaderCost(metricsBuilder.reqHeaderEnd - metricsBuilder.reqHeaderStart)
        // This is provisional; requestBodyEnd replaces it when a body follows.
        metricsBuilder.setReqEnd(now)
        metricsBuilder.setReqCost(metricsBuilder.reqEnd - metricsBuilder.reqStart)
        // Header size is the two string lengths plus the headers' byte count, e.g. 3 + 30 + 120 = 153. Any exception
        // while computing it records 0.
        val headerSize = kotlin.runCatching {
            request.method().length + request.url().toString().length + request.headers().byteCount()
        }.getOrDefault(0L)
        metricsBuilder.setReqHeaderSize(headerSize)
        metricsBuilder.setReqPackageSize(metricsBuilder.reqHeaderSize + metricsBuilder.reqBodySize)

    }

    override fun requestHeadersStart(call: Call) {
        val now = System.currentTimeMillis()
        // The request phase and the header phase share one start time.
        metricsBuilder.setReqStart(now)
        metricsBuilder.setReqHeaderStart(now)
    }

    override fun responseBodyEnd(call: Call, byteCount: Long) {
        val now = System.currentTimeMillis()
        metricsBuilder.setRespBodyEnd(now)
        metricsBuilder.setRespBodyCost(metricsBuilder.respBodyEnd - metricsBuilder.respBodyStart)
        // This replaces the respEnd set at headers end, stretching the response phase over the
        // body.
        metricsBuilder.setRespEnd(now)
        metricsBuilder.setRespCost(metricsBuilder.respEnd - metricsBuilder.respStart)
        metricsBuilder.setRespBodySize(byteCount)
        metricsBuilder.setRespPackageSize(metricsBuilder.respHeaderSize + metricsBuilder.respBodySize)
    }

    override fun responseBodyStart(call: Call) {
        val now = System.currentTimeMillis()
        metricsBuilder.setRespBodyStart(now)
    }

    override fun responseHeadersEnd(call: Call, response: Response) {
        val now = System.currentTimeMillis()
        metricsBuilder.setRespHeaderEnd(now)
        metricsBuilder.setRespHeaderCost(metricsBuilder.respHeaderEnd - metricsBuilder.respHeaderStart)
        // This holds unless a response body is read, in which case responseBodyEnd moves it.
        metricsBuilder.setRespEnd(now)
        metricsBuilder.setRespCost(metricsBuilder.respEnd - metricsBuilder.respStart)
        metricsBuilder.setRespHeaderSize(response.headers().byteCount())
        metricsBuilder.setRespPackageSize(metricsBuilder.respHeaderSize + metricsBuilder.respBodySize)

        (call.request().tag() as? RpcEnvelope)?.let {
            it.attributes["track_tag"] as? TrackTag
        }

        // Taken from the response's request, which after redirects can differ from the URL stored
        // in callStart.
        eventBuilder.setRealUrl(response.request().url().toString())
        eventBuilder.setRealScheme(Uri.parse(eventBuilder.realUrl).scheme)
        eventBuilder.setRealHost(Uri.parse(eventBuilder.realUrl).host)
        eventBuilder.setRealPath(Uri.parse(eventBuilder.realUrl).path)
        eventBuilder.setMethod(call.request().method() ?: "GET")
        eventBuilder.setProtocol(response.protocol()?.toString() ?: "")
        // Storing the real status replaces the -1 sentinel that callEnd checks.
        eventBuilder.setHttpCode(response.code())
        // Missing headers are stored as empty strings, never left unset.
        eventBuilder.setHeader(Header.newBuilder()
            .setXcache(response.header("X-Cache") ?: "")
            .setVia(response.header("Via") ?: "")
            .setXcacheWebcdn(response.header("X-Cache-Webcdn") ?: "")
            .setTraceId(response.header("BILI-TRACE-ID") ?: "")
            .setIdc(response.header("IDC") ?: "")
            .setGrpcStatus(response.header("grpc-status") ?: "")
            .setBizCode(response.header("Bili-Status-Code") ?: "")
            .setFlowControl(response.header("bili-flow-control") ?: "")
            .setAuroraPathRoute(response.header("x-bili-aurora-path-route") ?: "")
            .setAuroraZone(response.header("x-bili-aurora-zone") ?: "")
            .build())

        // x-trace-id wins over x-bili-trace-id, and either one replaces the BILI-TRACE-ID value
        // stored above; with neither present, that value stays.
        var traceId: String? = response.header("x-trace-id")
        if (traceId == null) {
            traceId = response.header("x-bili-trace-id")
        }
        if (traceId != null) {
            eventBuilder.setHeader(eventBuilder.header.toBuilder()
                .setTraceId(traceId)
                .build())
        }
    }

    override fun responseHeadersStart(call: Call) {
        val now = System.currentTimeMillis()
        // The response phase and the header phase share one start time.
        metricsBuilder.setRespStart(now)
        metricsBuilder.setRespHeaderStart(now)
    }

    override fun secureConnectEnd(call: Call, handshake: Handshake?) {
        val now = System.currentTimeMillis()
        metricsBuilder.setTlsEnd(now)
        // connectionAcquired later reads this cost to decide socket reuse.
        metricsBuilder.setTlsCost(metricsBuilder.tlsEnd - metricsBuilder.tlsStart)
    }

    override fun secureConnectStart(call: Call) {
        val now = System.currentTimeMillis()
        metricsBuilder.setTlsStart(now)
    }

    /**
     * Called by both final hooks so that xtraceId and zone reflect the track info at the call's
     * end. It does nothing when the tag carries no RPC track info.
     */
    fun applyTrackInfo(call: Call) {
        val rpcInfo = WireFormatUtil.getRpcTag(call.request().tag())
        rpcInfo?.trackInfo?.let {
            eventBuilder.setXtraceId(it.xtraceId)
            eventBuilder.setZone(it.zone)
        }
    }

}
