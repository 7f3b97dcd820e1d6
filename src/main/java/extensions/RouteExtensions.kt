package extensions

import android.net.Uri
import app.route.RouteRequest
import app.route.RouteResponse

/**
 * Puts [pre], the response that led here, at the end of this response's chain of previous ones.
 */
fun RouteResponse.merge(pre: RouteResponse?): RouteResponse {
    if (pre == null) return this
    return copy(previous = previous?.merge(pre) ?: pre)
}

/**
 * The request that follows [request] to this URI, keeping its place in the request chain and its
 * request code.
 */
fun Uri.toRequest(request: RouteRequest): RouteRequest {
    request.ensureParsed()
    return RouteRequest.Builder(this).also {
        it.prev = request.prev
        it.requestCode = request.requestCode
    }.build()
}
