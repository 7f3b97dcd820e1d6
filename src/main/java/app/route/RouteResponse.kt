/*
 * An immutable result of routing one request: its code and request, with an optional payload,
 * forward request and linked previous and next responses. The message defaults to the code's name.
 */
package app.route

import app.util.RouterUtils

data class RouteResponse(
    val code: ResponseCode,
    val request: RouteRequest,
    val message: String = code.name,
    val payload: Any? = null,
    val forwardRequest: RouteRequest? = null,
    val previous: RouteResponse? = null,
    val next: RouteResponse? = null,
    val flags: Int = 0,
) {
    val isOk: Boolean
        get() = code == ResponseCode.OK

    enum class ResponseCode {
        OK,
        REDIRECT,
        BAD_REQUEST,
        UNAUTHORIZED,
        FORBIDDEN,
        NOT_FOUND,
        ERROR,
        FOUND_STUB,
        UNSUPPORTED
    }

    /**
     * Formatting is delegated to RouterUtils, writing into a builder with 128-character initial
     * capacity.
     */
    override fun toString(): String {
        return StringBuilder(128).let { sb ->
            RouterUtils.appendResponseDetails(this, sb, "Response", 0)
            sb.toString()
        }
    }
}
