/*
 * Supplies a fixed route definition for action-compatibility routes. It uses the base Launcher
 * class, empty attributes, no interceptors, no registry, and CompatActionKind as its ordinaler.
 * The nested iterator turns action URL strings into segment lists. Each list holds the scheme, the
 * host and the path segments, plus an empty last segment when the URL ends with '/'.
 */
package app.router.action

import android.net.Uri
import app.route.Launcher
import app.route.ModuleEvent
import app.route.Ordinaler
import app.route.StringStore
import app.route2.ImmutableAttributes
import app.route2.RoutesBean
import app.route.Interceptor

// 不持有 uri，故 clazz、routeSegments 与 toString 均抛出 NullPointerException
class ActionRouteDefinition : RoutesBean {
    class UriSegmentsIterator(private val uris: Array<String>) : Iterator<List<String>> {
        private var index = 0
        override fun hasNext(): Boolean {
            return index < uris.size
        }

        override fun next(): List<String> {
            val uri = Uri.parse(uris[index])
            val scheme = uri.scheme
            require(scheme != null) { "Illegal action url: $uri" }
            val host = uri.host
            require(!(host == null || host.isEmpty())) { "Illegal action url: $uri" }
            val segs: List<String> = uri.pathSegments
            // Capacity covers the path segments plus the scheme, the host and the possible
            // trailing empty segment.
            val result: MutableList<String> = ArrayList(segs.size + 3)
            result.add(scheme)
            result.add(host)
            result.addAll(segs)
            // The index advances only here, so each successful call consumes exactly one string.
            if (uris[index++].endsWith('/')) {
                result.add("")
            }
            return result
        }
    }

    override val launcher: Class<out Launcher>
        get() = Launcher::class.java
    override val attributes: StringStore
        get() = ImmutableAttributes.EMPTY
    override val interceptors: Array<Class<out Interceptor>>
        get() = emptyArray<Class<out Interceptor>>()
    override val ordinaler: Ordinaler
        get() = CompatActionKind
    override val registry: ModuleEvent?
        get() = null
    override val clazz: Class<*>
        get() = throw NullPointerException()
    override val routeSegments: Iterator<List<String>>
        get() = throw NullPointerException()

    override fun toString(): String {
        throw NullPointerException()
    }
}
