/*
 * Network event listener that, when a connection attempt starts, stamps the start time and remote
 * IP onto the metrics builder it inherits from its base class.
 */
package telemetry.session

import app.apm.sampling.NetworkEventReporter
import track.NetworkEventListener
import okhttp3.Call
import java.net.InetSocketAddress
import java.net.Proxy

class ConnectMetricsListener(
    eventReporter: NetworkEventReporter,
    networkEventListener: NoopNetworkListener,
    eventSink: NoopEventSink,
) : NetworkEventListener(eventReporter, networkEventListener, eventSink) {

    override fun connectStart(
        call: Call,
        inetSocketAddress: InetSocketAddress,
        proxy: Proxy?,
    ) {
        // Wall-clock milliseconds, not elapsed realtime.
        metricsBuilder.setConnectStart(System.currentTimeMillis())
        metricsBuilder.setRemoteIp(inetSocketAddress.address.hostAddress)
    }
}
