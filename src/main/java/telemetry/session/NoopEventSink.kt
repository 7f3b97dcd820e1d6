/*
 * Event sink that discards every reported network event.
 */
package telemetry.session

import app.nav.AuroraRoute
import com.bilibili.lib.rpc.track.model.NetworkEvent

class NoopEventSink : AuroraRoute {
    override fun report(event: NetworkEvent) {}
}
