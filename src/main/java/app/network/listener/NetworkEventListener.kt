package app.network.listener

import com.bilibili.lib.rpc.track.model.NetworkEvent

/**
 * Interface for listening to network events.
 */
interface NetworkEventListener {
    /**
     * Called when a network event occurs.
     *
     * @param event The network event that occurred
     */
    fun onEvent(event: NetworkEvent)
}
