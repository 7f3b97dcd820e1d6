/*
 * Default RoutesBean, in which launcher, clazz and interceptors call their provider on every read
 * with no caching here, while attributes are built once on first use. routeSegments returns a new
 * RouteIterator on each read, so every caller walks all routes from the start. registry returns
 * moduleNode as it is, without calling ensureCreated.
 */
package app.route2

import app.route.Launcher
import app.route.ModuleEvent
import app.route.Ordinaler
import app.route.StringStore
import app.stub.RouteBean
import app.route.Interceptor
import javax.inject.Provider

class RoutesBeanImpl(
        name: String,
        val routeArray: Array<RouteBean>,
        override val ordinaler: Ordinaler,
        val attributePairs: Array<Pair<String, String>>,
        val interceptorsProvider: Provider<Array<Class<out Interceptor>?>>,
        val launcherProvider: Provider<Class<out Launcher>>,
        val clazzProvider: Provider<Class<*>>,
        val moduleNode: DelegatingModuleEvent
) : RoutesBean {

    /**
     * With no extra pairs the module's own component is reused unchanged; otherwise each pair is
     * put into the mutable form from toMutable, which toImmutable(false) then turns back into a
     * ModuleComponent.
     */
    override val attributes: StringStore by lazy {
        if (attributePairs.isEmpty()) {
            moduleNode.getComponent()
        } else {
            val mutableAttributes = moduleNode.getComponent().toMutable().also {
                attributePairs.forEach { (key, value) ->
                    it.put(key, value)
                }
            }

            mutableAttributes.toImmutable(false)
        }
    }

    override val launcher: Class<out Launcher>
        get() = launcherProvider.get()

    override val clazz: Class<*>
        get() = clazzProvider.get()

    override val interceptors: Array<Class<out Interceptor>>
        get() {
            @Suppress("UNCHECKED_CAST")
            return interceptorsProvider.get() as Array<Class<out Interceptor>>
        }

    override val routeSegments: Iterator<List<String>>
        get() = RouteIterator(routeArray)

    override val registry: ModuleEvent
        get() = moduleNode

    override fun toString(): String {
        // Calls every provider, so printing this object runs the work those providers do.
        return "RoutesBean(routeArray=${routeArray.contentToString()}, attributes=$attributes, ordinaler=$ordinaler, interceptors=${interceptorsProvider.get().contentToString()}, launcher=${launcherProvider.get()}, clazz=${clazzProvider.get()})"
    }
}
