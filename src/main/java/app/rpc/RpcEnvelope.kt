package app.rpc

/**
 * The tag object of a request: named attributes ("call_tag", "queue_tag", "track_tag",
 * "rpc_tag") that the network event listener reads back.
 */
class RpcEnvelope {
    @JvmField
    val attributes: MutableMap<String, Any?> = HashMap()
}
