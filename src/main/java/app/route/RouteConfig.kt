package app.route

import android.net.Uri

/**
 * Router-wide answers: where an UNAUTHORIZED route is sent.
 */
interface RouteConfig {
    /**
     * The URI to follow after an UNAUTHORIZED response, or null to keep that response.
     */
    fun unauthorizedRedirect(info: RouteInfo, response: RouteResponse): Uri?

    object Default : RouteConfig {
        override fun unauthorizedRedirect(info: RouteInfo, response: RouteResponse): Uri? = null
    }
}
