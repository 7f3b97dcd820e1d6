package app.module

import app.config.ConfigBuilder
import app.route.Interceptor
import app.route2.DelegatingBuilder

/**
 * delegate is the object itself, and the route list is always empty.
 */
internal object DefaultConfig : DelegatingBuilder() {

    override val delegate: ConfigBuilder
        get() = this

    override val routeList: List<Interceptor>
        get() = emptyList()

}
