package app.route

import android.net.Uri

/**
 * Where a route of a module not installed (a stub) may be sent instead.
 */
interface RouteStore {
    /**
     * The URI to follow instead of the stub route, or null to answer FOUND_STUB.
     */
    fun redirectStub(moduleName: String, path: String, info: RouteInfo, request: RouteRequest): Uri?

    object Default : RouteStore {
        override fun redirectStub(moduleName: String, path: String, info: RouteInfo, request: RouteRequest): Uri? = null
    }
}
