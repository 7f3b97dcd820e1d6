package app.route

import android.app.Application
import java.util.concurrent.ExecutorService

/**
 * Groups the shared dependencies the router reads; interceptors and fallbacks are kept as separate
 * lists.
 */
interface RouterEnvironment {
    val application: Application

    /**
     * See [RouteStore].
     */
    val store: RouteStore

    /**
     * See [Router].
     */
    val router: Router

    /**
     * Executor used by the router.
     */
    val executor: ExecutorService

    /**
     * See [RouteHistory].
     */
    val history: RouteHistory

    /**
     * See [ObserverHolder.Observer2].
     */
    val handler: ObserverHolder.Observer2

    /**
     * See [RouteListener].
     */
    val listener: RouteListener

    /**
     * See [Interceptor].
     */
    val interceptors: List<Interceptor>

    /**
     * See [Interceptor].
     */
    val fallbacks: List<Interceptor>

    /**
     * See [RouteTypeResolver].
     */
    val typeResolver: RouteTypeResolver

    /**
     * See [RouteLogger].
     */
    val tracer: RouteLogger

    /**
     * See [RouteConfig].
     */
    val config: RouteConfig

    /**
     * See [MissFactory].
     */
    val missFactory: MissFactory
}
