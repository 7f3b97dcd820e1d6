package rpc

import com.bilibili.lib.rpc.track.model.Tunnel

/** Tracking fields a request carries into its network event. */
class TrackInfo @JvmOverloads constructor(
    val tunnel: Tunnel,
    val traceId: String = "",
    val downgrade: Boolean = false,
    val persistent: Boolean = false,
    val sample: Float? = null,
    val logicalUrl: String? = null,
    val xtraceId: String = "",
    val zone: String = ""
)
