package app.apm.sampling

import com.bilibili.lib.rpc.track.model.NetworkEvent

/** The fields of a network event as sent in an infra event. */
object FrameInfo {
    fun toMap(event: NetworkEvent, sample: Float): Map<String, String> {
        val metrics = event.metrics
        val header = event.header
        val map = linkedMapOf(
            "url" to event.url,
            "scheme" to event.scheme,
            "host" to event.host,
            "path" to event.path,
            "method" to event.method,
            "protocol" to event.protocol,
            "http_code" to event.httpCode.toString(),
            "net_exception_name" to event.netExceptionName,
            "net_exception_message" to event.netExceptionMessage,
            "call_type" to (event.callType?.name ?: ""),
            "tunnel" to (event.tunnel?.name ?: ""),
            "real_url" to event.realUrl,
            "request_time" to event.requestTime.toString(),
            "total_time" to event.totalTime.toString(),
            "sample" to sample.toString()
        )
        if (metrics != null) {
            map["dns_cost"] = metrics.dnsCost.toString()
            map["dns_provider"] = metrics.dnsProvider
            map["connect_cost"] = metrics.connectCost.toString()
            map["tls_cost"] = metrics.tlsCost.toString()
            map["req_cost"] = metrics.reqCost.toString()
            map["resp_cost"] = metrics.respCost.toString()
            map["req_package_size"] = metrics.reqPackageSize.toString()
            map["resp_package_size"] = metrics.respPackageSize.toString()
            map["socket_reuse"] = metrics.socketReuse.toString()
            map["remote_ip"] = metrics.remoteIp
        }
        if (header != null) {
            map["trace_id"] = header.traceId
            map["x_cache"] = header.xcache
            map["via"] = header.via
            map["idc"] = header.idc
            map["biz_code"] = header.bizCode
        }
        return map.mapValues { it.value ?: "" }
    }
}
