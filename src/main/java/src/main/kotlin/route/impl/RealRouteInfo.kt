package route.impl

import app.route.Ordinaler
import app.route.ModuleEvent
import app.route.RouteLauncher
import app.route.StringStore
import app.route2.RoutesBean
import app.routing.RouteMeta
import com.bilibili.lib.blrouter.RouteInterceptor

/**
 * matchRule takes part in equals and hashCode but is left out of toString.
 */
internal class RealRouteInfo(private val matchRule: String,
                            private val routeSpec: RoutesBean,
                            override val pathVariables: Map<String, String>,
                            clazz: Class<*>?
) : RouteMeta {
    // The given class is not applied; no replacement class is ever set.
    private val replacedClass: Class<*>? = null

    override fun getLauncher(): Class<out RouteLauncher?> {
        return routeSpec.launcher
    }

    override fun getClazz(): Class<*>? {
        // replacedClass is always null, so this returns routeSpec.clazz. The clazz constructor
        // argument has no effect.
        return replacedClass ?: routeSpec.clazz
    }

    override fun getInterceptors(): Array<Class<out RouteInterceptor>> {
        return routeSpec.interceptors
    }

    override fun getStringStore(): StringStore? {
        return routeSpec.stringStore
    }

    override fun getOrdinaler(): Ordinaler? {
        return routeSpec.ordinaler
    }

    override fun getRoutesBean(): RoutesBean {
        return this.routeSpec
    }

    override fun getEvent(): ModuleEvent? {
        return routeSpec.event
    }

    /**
     * Equal only when rule, spec, path variables and replaced class all match. hashCode uses the
     * same four fields, keeping the two consistent.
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

    /**
     * Combines the fields with the usual 31 multiplier. A null replacedClass contributes 0.
     */
    override fun hashCode(): Int {
        var result = matchRule.hashCode()
        result = 31 * result + routeSpec.hashCode()
        result = 31 * result + pathVariables.hashCode()
        result = 31 * result + (replacedClass?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "RealRouteInfo(routes=" + routeSpec +
                ", pathVariable=" + pathVariables +
                ", replacedClass=" + replacedClass +
                ')'
    }
}
