/*
 * Bundles the router config, the running call and the module central for one call. Every
 * InterceptorChain node of that call reads them from here, and equality and hash use all three.
 */
package route.impl

import app.module.ModuleCentral
import app.route.RouterEnvironment

internal class RouteContext(
    val config: RouterEnvironment,
    val call: RealCall,
    val central: ModuleCentral
) {
    override fun toString(): String {
        return "RouteContext(config=$config, call=$call, central=$central)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteContext) return false
        if (config != other.config) return false
        if (call != other.call) return false
        if (central != other.central) return false
        return true
    }

    override fun hashCode(): Int {
        var result = config.hashCode()
        result = 31 * result + call.hashCode()
        result = 31 * result + central.hashCode()
        return result
    }
}
