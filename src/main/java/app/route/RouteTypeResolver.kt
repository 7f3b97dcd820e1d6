/*
 * A function type mapping a request to an ordered list of Ordinaler route kinds.
 */
package app.route

import app.router.action.CompatActionKind

interface RouteTypeResolver : (RouteRequest) -> List<Ordinaler> {
    object DefaultResolver : RouteTypeResolver {
        override fun invoke(request: RouteRequest): List<Ordinaler> {
            // Ignores the request; the same five kinds always come back, native first and web
            // last.
            return listOf(
                RouteType.NATIVE,
                CompatActionKind,
                RouteType.FLUTTER,
                RouteType.MINI,
                RouteType.WEB
            )
        }
    }

    companion object {
        const val INIT_FLAG = 0
    }
}
