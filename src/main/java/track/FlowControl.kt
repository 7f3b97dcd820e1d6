/*
 * A callback that receives network events one at a time.
 */
package track

import com.bilibili.lib.rpc.track.model.NetworkEvent

interface FlowControl {
    fun onEvent(event: NetworkEvent)
}
