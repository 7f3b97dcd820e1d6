package app.tunnel

import rpc.TrackInfo

/** The "rpc_tag" attribute of a request: how its call is to be tracked. */
class TunnelInfo(val trackInfo: TrackInfo?)
