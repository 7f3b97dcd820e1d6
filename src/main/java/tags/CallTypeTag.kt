package tags

import app.rpc.RpcEnvelope
import com.bilibili.lib.rpc.track.model.CallType

/** Marks what kind of call a request is; the event listener reports it. */
class CallTypeTag(val callType: CallType)

fun RpcEnvelope.attachCallTag(tag: CallTypeTag) {
    attributes["call_tag"] = tag
}
