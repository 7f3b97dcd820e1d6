/*
 * Builds RoutesBeanImpl from loosely typed providers, casting each one to the type RoutesBeanImpl
 * expects without a runtime check, so a mismatched element type shows up only as a
 * ClassCastException when a value is read. EMPTY_ROUTES is a shared zero-length array of the
 * attributePairs type, and JvmName exposes these functions to Java as RoutesBeanFactory.
 */
@file:JvmName("RoutesBeanFactory")

package app.route2

import app.route.Launcher
import app.route.Ordinaler
import app.stub.RouteBean
import app.route.Interceptor
import javax.inject.Provider

@JvmField
val EMPTY_ROUTES = emptyArray<Pair<String, String>>()

fun createRoutesBean(
        name: String,
        routes: Array<RouteBean>,
        ordinaler: Ordinaler,
        attributePairs: Array<Pair<String, String>>,
        interceptorsProvider: Provider<Array<*>>,
        launcherProvider: Provider<*>,
        clazzProvider: Provider<*>,
        moduleNode: DelegatingModuleEvent
): RoutesBean = RoutesBeanImpl(
        name,
        routes,
        ordinaler,
        attributePairs,
        @Suppress("UNCHECKED_CAST")
        interceptorsProvider as Provider<Array<Class<out Interceptor>?>>,
        @Suppress("UNCHECKED_CAST")
        launcherProvider as Provider<Class<out Launcher>>,
        @Suppress("UNCHECKED_CAST")
        clazzProvider as Provider<Class<*>>,
        moduleNode
)
