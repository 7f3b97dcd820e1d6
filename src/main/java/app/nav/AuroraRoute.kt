package app.nav

import com.bilibili.lib.rpc.track.model.NetworkEvent

/** Receives each finished network event for the route statistics. */
interface AuroraRoute {
    fun report(event: NetworkEvent)
}
