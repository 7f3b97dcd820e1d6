/*
 * Describes one group of stub routes as a RoutesBean with a fixed launcher and class, no
 * interceptors and the default config as its registry.
 */
package route.impl

import app.module.DefaultConfig
import app.route.ModuleEvent
import app.route.Ordinaler
import app.route.RouteLauncher
import app.route2.RouteIterator
import app.route2.RoutesBean
import app.stub.AttributeBean
import app.stub.RouteBean
import app.stub.StubRoutes
import app.route.Interceptor
import app.module.ModuleComponent
import app.route2.ImmutableAttributes

class StubRoutesImpl(
        val routeName:String,
        private val routes:Array<RouteBean>,
        override val ordinaler: Ordinaler,
        attributeList: List<AttributeBean>,
        val moduleName:String,
        private val payload: Any?
): RoutesBean {

    override val launcher get() = RouteLauncher::class.java

    /**
     * Built once on first access into an immutable map; for duplicate keys, toMap keeps the last
     * value.
     */
    override val attributes: ModuleComponent by lazy { attributeList.map { (key, value) -> Pair(key, value) }.let { ImmutableAttributes(it.toMap()) } }

    override val clazz get() = StubRoutes::class.java

    override val interceptors get() = emptyArray<Class<out Interceptor>>()

    override fun toString(): String {
        return "StubRoutesImpl(routes=${routes.contentToString()}, ordinaler=$ordinaler, attributes=$attributes, moduleName='$moduleName')"
    }

    /**
     * Each access makes a new iterator over the route array, so callers can walk the routes more
     * than once.
     */
    override val routeSegments: Iterator<List<String>>
        get() = RouteIterator(routes)

    override val registry: ModuleEvent
        get() = DefaultConfig



}
