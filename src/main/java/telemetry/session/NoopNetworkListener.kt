/*
 * Network listener that ignores every event it receives.
 */
package telemetry.session

import com.bilibili.lib.rpc.track.model.NetworkEvent
import track.FlowControl

class NoopNetworkListener : FlowControl {
    override fun onEvent(event: NetworkEvent) {}
}
