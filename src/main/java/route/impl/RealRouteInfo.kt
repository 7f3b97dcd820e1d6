/*
 * Presents one matched route as a RouteInfo. It holds the match rule, the path variables captured
 * by the match and an optional replacement class; every other getter reads straight from the route
 * spec. Two instances are equal only when all four held values are equal.
 */
package route.impl

import app.route.Ordinaler
import app.route.ModuleEvent
import app.route.Launcher
import app.route.StringStore
import app.route2.RoutesBean
import app.route.RouteInfo
import app.route.Interceptor

internal class RealRouteInfo(private val matchRule: String,
                            private val routeSpec: RoutesBean,
                            private val pathVariables: Map<String, String>,
                            clazz: Class<*>?
) : RouteInfo {
    // The given class, when non-null, replaces the spec's class.
    private val replacedClass: Class<*>? = clazz

    override fun getPathVariables(): Map<String, String> = pathVariables

    override fun getLauncher(): Class<out Launcher> {
        return routeSpec.launcher
    }

    override fun getClazz(): Class<*> {
        // Returns replacedClass when set, otherwise routeSpec.clazz.
        return replacedClass ?: routeSpec.clazz
    }

    override fun getInterceptors(): Array<Class<out Interceptor>> {
        return routeSpec.interceptors
    }

    override fun getStringStore(): StringStore {
        return routeSpec.attributes
    }

    override fun getOrdinaler(): Ordinaler {
        return routeSpec.ordinaler
    }

    override fun getRoutesBean(): RoutesBean {
        return this.routeSpec
    }

    override fun getEvent(): ModuleEvent? {
        return routeSpec.registry
    }

    /**
     * Compares the same four fields that hashCode mixes, so equal objects always get equal hashes.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || other !is RealRouteInfo) return false
        if (matchRule != other.matchRule) return false
        if (routeSpec != other.routeSpec) return false
        if (pathVariables != other.pathVariables) return false
        if (replacedClass != other.replacedClass) return false
        return true
    }

    override fun hashCode(): Int {
        // Each field is folded in as result = 31 * result + hash, giving ((h(rule)*31 +
        // h(spec))*31 + h(vars))*31 + h(class). A null replacedClass adds 0.
        var result = matchRule.hashCode()
        result = 31 * result + routeSpec.hashCode()
        result = 31 * result + pathVariables.hashCode()
        result = 31 * result + (replacedClass?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // The match rule is left out of this text even though it takes part in equality.
        return "RealRouteInfo(routes=" + routeSpec +
                ", pathVariable=" + pathVariables +
                ", replacedClass=" + replacedClass +
                ')'
    }
}
