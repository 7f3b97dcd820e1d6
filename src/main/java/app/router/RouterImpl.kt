/*
 * Builds the router's environment from a Builder. The constructor copies the builder's two
 * interceptor lists and reads each other setting once, so reassigning builder fields afterwards
 * does not reach a built router. Builder starts every setting at a default object, and callers
 * swap the var fields before construction. Each interceptor copy is kept twice: a mutable list for
 * changes and a read-only view published as fallbacks or interceptors.
 */
package app.router

import android.app.Application
import app.executor.defaultExecutor
import app.matcher.DefaultMatcherFactory
import app.matcher.MatcherFactory
import app.route.DefaultObserver2
import app.route.Interceptor
import app.route.MissFactory
import app.route.ObserverHolder
import app.route.RouteConfig
import app.route.RouteHistory
import app.route.RouteListener
import app.route.RouteLogger
import app.route.RouteStore
import app.route.RouteTypeResolver
import route.impl.ActivityLauncher
import java.util.Collections
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService

/**
 * Every property is a val assigned once in init. Only the interceptor lists expose mutation
 * afterwards.
 */
class RouterImpl(builder: Builder) : Router {

    /**
     * Adding here also changes what fallbacks returns, because both wrap the one copy.
     */
    val mutablePreMatchInterceptors: MutableList<Interceptor>
    val mutablePostMatchInterceptors: MutableList<Interceptor>
    val matcherFactory: MatcherFactory
    override val fallbacks: List<Interceptor>
    override val interceptors: List<Interceptor>
    override val config: RouteConfig
    override val listener: RouteListener
    override val history: RouteHistory
    override val typeResolver: RouteTypeResolver
    override val executor: ExecutorService
    override val tracer: RouteLogger
    override val handler: ObserverHolder.Observer2
    override val store: RouteStore
    override val missFactory: MissFactory
    override val router: app.route.Router
    override val application: Application

    init {
        // Copying cuts the link to the builder's ArrayLists, so editing them later leaves this
        // router unchanged.
        val copyOf = CopyOnWriteArrayList<Interceptor>(builder.preMatchInterceptors)
        this.mutablePreMatchInterceptors = copyOf
        val copyOf2 = CopyOnWriteArrayList<Interceptor>(builder.postMatchInterceptors)
        this.mutablePostMatchInterceptors = copyOf2
        this.matcherFactory = builder.matcherFactory
        // Read-only views over the same copies: changes made through the mutable lists show
        // through these, and iteration works on a snapshot.
        // Pre-match interceptors run as the fallbacks before the match, post-match ones after it.
        this.fallbacks = Collections.unmodifiableList(copyOf)
        this.interceptors = Collections.unmodifiableList(copyOf2)
        // Each property takes the builder field of matching type, not of similar name:
        // eventListener fills config, converterFactory fills listener, and so on.
        this.config = builder.eventListener
        this.listener = builder.converterFactory
        this.history = builder.dnsResolver
        this.typeResolver = builder.connectionFactory
        // The executor is the only setting not taken from the builder.
        this.executor = defaultExecutor
        this.tracer = builder.responseFactory
        this.handler = builder.authenticator
        this.store = builder.cookieStore
        this.router = builder.abtestProvider
        this.application = builder.application
        this.missFactory = builder.missFactory
    }

    /**
     * The application is required up front. The lists and matcherFactory are vals, so callers add
     * to the lists rather than replace them.
     */
    class Builder(@JvmField val application: Application) {
        @JvmField val preMatchInterceptors: MutableList<Interceptor> = ArrayList()
        @JvmField val postMatchInterceptors: MutableList<Interceptor> = ArrayList()
        @JvmField val matcherFactory: MatcherFactory = DefaultMatcherFactory()
        @JvmField var connectionFactory: RouteTypeResolver = RouteTypeResolver.DefaultResolver
        @JvmField var dnsResolver: RouteHistory = RouteHistory.Default
        @JvmField var responseFactory: RouteLogger = RouteLogger.LogcatLogger
        @JvmField var eventListener: RouteConfig = RouteConfig.Default
        @JvmField var converterFactory: RouteListener = RouteListener.NoOpListener
        /**
         * Each Builder makes its own DefaultObserver2 around a fresh ObserverHolder, so separate
         * builders do not share one.
         */
        @JvmField var authenticator: ObserverHolder.Observer2 = DefaultObserver2(ObserverHolder())
        @JvmField var cookieStore: RouteStore = RouteStore.Default
        /**
         * Likewise a new ActivityLauncher is made per Builder.
         */
        @JvmField var abtestProvider: app.route.Router = ActivityLauncher()
        @JvmField var missFactory: MissFactory = MissFactory.Default
    }
}
