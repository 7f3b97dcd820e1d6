/*
 * Brings up process-wide services through two application lifecycle callbacks. onPreCreate sets up
 * the Foundation singleton, the console and file log appenders and the LogBridge sink, the
 * request-config providers, analytics, page-view tracking, the router central with its parallel
 * module registration and table merge, connectivity monitoring and the API config. onCreate
 * configures the shared HTTP client, pre-warms a Flutter engine named "main" and records a start
 * timestamp. Several steps run only when AppContext.checkMainProcess() is true, and singletons
 * behind null checks keep their first instance. installMultiDex is not called from these
 * callbacks; it installs secondary dex files when the VM lacks native multidex support.
 */
package app.comic

import android.app.Application
import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import appenders.ConsoleAppender
import appenders.FileAppender
import app.log2.Logger2
import app.module.AttachTableMessage
import app.module.MergeTableMessage
import app.module.ModuleDispatcher
import app.module.RegisterMessage
import app.module.SelectModulesMessage
import app.module.ThreadLocalDispatcher
import com.bilibili.api.BiliConfig
import com.bilibili.bilipay.normal.RegistrationTask
import com.bilibili.bilipay.web.hybrid.ModuleEntryTask
import com.bilibili.bilipay.wechat.DispatchRunnable
import configenv.ConfigEnv
import abtest.ContractFactory
import abtest.DefaultConfigFactory
import app.network.ConnectivityMonitor
import app.context.AppContext
import app.context.AppLifecycleListener
import dex.DexInstaller
import app.dns.HttpDnsResolver
import envproviders.DeviceIdSupplier
import envproviders.EnvironmentSupplier
import envproviders.NetworkStringSupplier
import envproviders.SettingsSupplier
import executors.ExecutorProvider
import app.flutter.host.EngineAcquireRunnable
import app.flutter.host.EngineManager
import app.flutter.host.EngineStartRunnable
import app.runtime.Foundation
import app.image.FrescoInitializer
import app.util.WireFormatUtil
import httpclient.HttpClientProvider
import httpclient.RequestInterceptor
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import logbridge.LogBridge
import logbridge.LogSink
import app.blog.LogThrowableAction
import app.logcache.LogCache
import matching.CallbackList
import net.RequestDispatcher
import analytics.NeuronClient
import app.codec2.AppNeuronDelegate
import app.codec2.NeuronManager
import app.pageview.PageViewTracker
import app.interceptor.RequestCacheConfig
import app.route.ModuleState
import app.router.Router
import app.router.RouterImpl
import telemetry.session.DeviceInfo
import session.SessionHook
import app.services.AnalyticsTask
import app.services.CombinedRegistry
import tables.RouteTable
import tables.ServiceTable
import app.services.TableMergeTask
import app.executor.MainThreadExecutor
import app.toast.ToastManager
import v7.PageViewState
import app.aot.EngineCallbackHolder
import app.prinetia.PrinetiaRegistry
import app.prinetia.PrinetiaSharedPreferences
import java.io.File
import java.util.ArrayList
import java.util.Collections
import java.util.HashSet
import java.util.concurrent.ForkJoinPool
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit

class AppInitializer : AppLifecycleListener {

    /**
     * Forwards every LogBridge call to Logger2's dispatcher as a queued LogThrowableAction. The
     * message supplier is handed over unevaluated, so the text is built only when that action
     * runs. Every call returns -1.
     */
    class BlogLogSink : LogSink {
        override fun log(level: Int, th: Throwable?, tag: String?, messageSupplier: () -> Any?): Int {
            val logger = Logger2.logger
            logger.dispatcher.enqueue(
                level,
                tag,
                LogThrowableAction(logger, messageSupplier, level, tag, th)
            )
            return -1
        }
    }

    @Override
    override fun onCreate(context: Application) {
        // The image pipeline (the cashier's and the widgets' drawee views) starts with the app.
        FrescoInitializer.initialize(context)
        val httpClientProvider = HttpClientProvider.getInstance()
        val interceptor = RequestInterceptor()
        // The builder comes from the process-wide HttpClientProvider instance, so the interceptor,
        // timeouts and the dispatcher, session hook and DNS set below all go onto that one shared
        // builder.
        val builder = httpClientProvider.builder
        builder.interceptor = interceptor
        val unit = TimeUnit.SECONDS
        // Connect, read and write timeouts are all 12 seconds.
        httpClientProvider.builder.connectTimeout(12L, unit)
        httpClientProvider.builder.readTimeout(12L, unit)
        httpClientProvider.builder.writeTimeout(12L, unit)
        val resolver = RequestDispatcher(ExecutorProvider.shared())
        builder.dispatcher = resolver
        val sessionHook = SessionHook.INSTANCE
        builder.sessionHook = sessionHook
        val httpDnsResolver = HttpDnsResolver
        builder.dns = httpDnsResolver
        // Each engine passed to this callback gets the plugin set from ChannelRegistryProvider
        // through registerPluginIfAbsent. The callback returns Unit.
        val engineCallback = { flutterEngine: FlutterEngine ->
            WireFormatUtil.registerPluginIfAbsent(flutterEngine, ChannelRegistryProvider)
            Unit
        }
        val engines = EngineManager.holders
        Logger2.write("flutter", "Pre-warming flutter engine")
        val engineCache = EngineManager
        val callbackHolder = EngineCallbackHolder(engineCallback)
        // Acquires the engine under the id "main" with the registration callback. It runs either
        // directly on the warm path or after the loader finishes on the cold path.
        val startRunnable = EngineAcquireRunnable("main", callbackHolder, context)
        val loader = FlutterInjector.instance().flutterLoader()
        // Start the engine once the loader has finished initializing
        if (!loader.initialized()) {
            // Cold path: initialization starts here and completes asynchronously.
            // EngineStartRunnable then runs on a main-looper Handler and goes on to startRunnable.
            loader.startInitialization(context)
            loader.ensureInitializationCompleteAsync(
                context,
                null,
                Handler(Looper.getMainLooper()),
                EngineStartRunnable(context, null, startRunnable)
            )
        } else {
            // Warm path: the engine group is created only if missing, then the engine is acquired
            // synchronously on the calling thread.
            if (!engineCache.hasEngineGroup()) {
                EngineManager.engineGroup = FlutterEngineGroup(context, null)
            }
            startRunnable.run()
        }
        // Main process only: stores "fts" as whole seconds, e.g. 5,999 ms becomes 5. The value is
        // overwritten on every onCreate.
        if (AppContext.checkMainProcess()) {
            DeviceInfo.DeviceIds.prefs
            val editor = DeviceInfo.DeviceIds.prefs.edit()
            DeviceInfo.DeviceIds.prefs
            editor.putLong("fts", System.currentTimeMillis() / 1000).apply()
        }
    }

    @Override
    override fun onPreCreate(application: Application) {
        val filesDir = application.getFilesDir()
        // The Foundation singleton is backed by a preference store in the file foundation.sp under
        // the app's files directory.
        val sharedPreferences = WireFormatUtil.getBLSharedPreferences(
            application,
            File(filesDir, "foundation.sp"),
            true
        )
        val errorReporter = Foundation.ErrorReporter()
        // Only the first call creates Foundation; later calls keep the existing instance.
        if (Foundation.instance == null) {
            Foundation.instance = Foundation(
                application,
                sharedPreferences,
                errorReporter
            )
        }
        val blogDir = application.getDir("blog_v3", 0)
        // This value is passed to LogCache as its last argument. Devices reporting 4 or more
        // processors get 3 and others get 2, e.g. 8 cores gives 3 and 2 cores gives 2.
        val numberOfProcessors = if (Runtime.getRuntime().availableProcessors() >= 4) 3 else 2
        val blogCacheDir = File(blogDir, "cache")
        blogCacheDir.mkdirs()
        val logger = Logger2.logger
        // Locking on the Logger2 class stops two threads from rebuilding the appender list at the
        // same time. Because the list is cleared first, repeated calls do not pile up duplicate
        // appenders from this block.
        synchronized(Logger2::class.java) {
            val logger = Logger2.logger
            logger.appenders.clear()
            val consoleAppender = ConsoleAppender(6, "BLOG")
            logger.appenders.add(consoleAppender)
            // The file appender writes under blog_v3, using the cache subdirectory created above.
            // It is also kept in Logger2.fileAppender.
            val fileAppender = FileAppender(4, "BLOG", blogDir, blogCacheDir, LogCache(blogDir, blogCacheDir, 5242880L, 2, 5000, true, 8, 8, numberOfProcessors))
            Logger2.fileAppender = fileAppender
            logger.appenders.add(fileAppender)
        }
        if (AppContext.checkMainProcess()) {
            // Main process only: CacheFlushRunnable is posted to the handler returned for 3, so it
            // runs later, not inline.
            MainThreadExecutor.handler(3).post(CacheFlushRunnable.INSTANCE)
        }
        // From here on, log calls made through LogBridge go through BlogLogSink to the same
        // Logger2 whose appenders were just configured.
        LogBridge.sink = BlogLogSink()

        val companion = RequestCacheConfig.Companion
        val environmentSupplier = EnvironmentSupplier.INSTANCE
        val deviceIdSupplier = DeviceIdSupplier.INSTANCE
        val networkStringSupplier = NetworkStringSupplier.INSTANCE
        val settingsSupplier = SettingsSupplier.INSTANCE
        // Locks the RequestCacheConfig companion. The four ConfigEnv providers are assigned only
        // while no instance exists, so later calls change neither the providers nor the instance.
        synchronized(companion) {
            if (RequestCacheConfig.instance == null) {
                ConfigEnv.deviceIdProvider = deviceIdSupplier
                ConfigEnv.environmentProvider = environmentSupplier
                ConfigEnv.networkStringProvider = networkStringSupplier
                ConfigEnv.settingsProvider = settingsSupplier
                RequestCacheConfig.instance = ContractFactory(DefaultConfigFactory())
            }
        }

        application.registerActivityLifecycleCallbacks(ToastManager.manager.tracker)

        // The delegate is given to NeuronManager and also supplies the enableLogging flag that
        // decides whether NeuronClient is enabled.
        val sessionMonitor = AppNeuronDelegate(application)
        NeuronManager.initialize(sessionMonitor)
        val neuronManager = NeuronClient.getInstance()
        neuronManager.context = application
        // NeuronClient is handed to a DispatchRunnable posted to the handler for 1, so that work
        // runs later; the enabled flag on the next line is set immediately.
        MainThreadExecutor.handler(1).post(DispatchRunnable(neuronManager))
        neuronManager.enabled = sessionMonitor.getConfig().enableLogging

        application.registerActivityLifecycleCallbacks(PageViewTracker.getInstance().activityTracker)

        PageViewState.current = null
        // Main process only: asks the "bili_pv_pref" store to clear itself through the
        // "$prinetia.clear" flag.
        if (AppContext.checkMainProcess()) {
            val ctx = AppContext.getApplication()
            if (ctx != null) {
                val store = PrinetiaRegistry.preferences(ctx, "bili_pv_pref") as PrinetiaSharedPreferences
                val bundle = Bundle()
                bundle.clear()
                bundle.putBoolean("\$prinetia.clear", true)
                store.call("\$9", null, bundle)
            }
        }

        // Initialize the default router central
        val router = Router.INSTANCE
        val builder = RouterImpl.Builder(application)
        val routerImpl = RouterImpl(builder)
        val central = Router.defaultCentral
        // The central's lock is held for the whole sequence: select modules, register, merge
        // tables, attach and seal them, then dispatch the lifecycle. Other code that synchronizes
        // on the central cannot run between these steps.
        synchronized(central) {
            central.router = routerImpl
            routerImpl.tracer.trace(SelectModulesMessage)
            val modules = central.createModules()
            central.modules = modules
            val numberOfProcessors = Runtime.getRuntime().availableProcessors()
            // The module dispatcher uses the full processor count, unlike the log cache above,
            // which gets 2 or 3.
            central.lifecycle = ModuleDispatcher(routerImpl, numberOfProcessors, modules)
            routerImpl.tracer.trace(RegisterMessage)
            // This set is shared through the ThreadLocalDispatcher with tasks running on executor
            // threads, which is why it is synchronized. It is read only after every future below
            // has completed.
            val synchronizedSet = Collections.synchronizedSet(HashSet<CombinedRegistry>())
            val matcher = routerImpl.matcherFactory.create()
            val callbackList = CallbackList(matcher)
            val threadLocalDispatcher = ThreadLocalDispatcher(central, synchronizedSet, callbackList)
            val executorService = routerImpl.executor
            val futures = ArrayList<Future<*>>()
            // Pending registrations whose key already names a created module are skipped. For
            // example, modules {A, B} with pending {B, C} submit a RegistrationTask only for C.
            for (entry in central.pendingRegistrations.entries) {
                val key = entry.key
                val value = entry.value
                if (!modules.containsKey(key)) {
                    val future = executorService.submit(
                        RegistrationTask(value, threadLocalDispatcher)
                    )
                    futures.add(future)
                }
            }
            // Both maps are cleared only after every task has been submitted; each task already
            // received its value through its constructor.
            central.pendingRegistrations.clear()
            central.pendingKeys.clear()
            // Every created module gets a ModuleEntryTask; in the example above that makes three
            // futures in total.
            for (moduleEntry in modules.entries) {
                val submit = executorService.submit(
                    ModuleEntryTask(moduleEntry, threadLocalDispatcher)
                )
                futures.add(submit)
            }
            // Blocks until every task has finished. get() rethrows a task failure as an
            // ExecutionException, which leaves this method before any table is attached.
            for (future: Future<*> in futures) {
                future.get()
            }
            routerImpl.tracer.trace(MergeTableMessage)
            // Build the tables directly when nothing was collected, otherwise merge them on the executor
            val combinedRegistry: CombinedRegistry = if (synchronizedSet.isEmpty()) {
                // When no registries were collected, the tables are built straight from the
                // central and the route callback list.
                val serviceTable = ServiceTable(central)
                val routeTable = RouteTable(callbackList)
                CombinedRegistry(serviceTable, routeTable)
            } else {
                // With a ForkJoinPool, TableMergeTask runs and this thread waits for it through
                // invoke. Any other executor runs AnalyticsTask through submit, and this thread
                // blocks on get(). Both paths work on a list snapshot of the set.
                if (executorService is ForkJoinPool) {
                    val entries = synchronizedSet.toList()
                    executorService.invoke(TableMergeTask(entries))
                } else {
                    val entries = synchronizedSet.toList()
                    val submit = executorService.submit(AnalyticsTask(executorService, entries))
                    submit.get() as CombinedRegistry
                }
            }
            central.table = combinedRegistry
            routerImpl.tracer.trace(AttachTableMessage)
            // Both tables are sealed after being attached to the central and before being handed
            // to the service locator and route holder.
            central.table.routeTable.seal()
            central.table.serviceTable.seal()
            // The service locator and the route holder both point at the tables stored in
            // central.table.
            val routerServiceLocator = central.serviceLocator
            val services = central.table.serviceTable
            routerServiceLocator.serviceTable = services
            val routeHolder = central.routeHolder
            val registryTable = central.table.routeTable
            routeHolder.routeTable = registryTable
            registryTable.flags = 2
            val moduleDispatcher = central.lifecycle
            // Status is set to CREATED before the dispatch, which covers every module. finishInit
            // runs last, still under the lock.
            moduleDispatcher.status = ModuleState.CREATED
            moduleDispatcher.dispatch(false, moduleDispatcher.modules.values)
            central.finishInit()
        }

        // Stores the application context, refreshes the current state, then registers a new
        // NetworkReceiver with the monitor's filter and keeps that receiver on the monitor.
        val connectivityMonitor = ConnectivityMonitor.getInstance()
        connectivityMonitor.context = application.getApplicationContext()
        connectivityMonitor.refresh()
        val networkReceiver = connectivityMonitor.NetworkReceiver(null)
        connectivityMonitor.receiver = networkReceiver
        connectivityMonitor.context.registerReceiver(networkReceiver, connectivityMonitor.filter)

        // Main process only: the visibility tracker is added so activity pauses and resumes reach
        // the session's foreground state.
        if (AppContext.checkMainProcess()) {
            val visibilityTracker = ActivityVisibilityTracker()
            val activityTracker = AppContext.activityTracker
            activityTracker.listeners.add(visibilityTracker)
        }
        // Each call installs a new ComicApiConfig as the API config source.
        BiliConfig.config = ComicApiConfig()
    }

    /**
     * A null context makes !! throw a NullPointerException. The inner catch takes it as a
     * RuntimeException, logs it, and installation is skipped rather than failing.
     */
    fun installMultiDex(context: Application?) {
        val installedApks = DexInstaller.installedApk
        Log.i("MultiDex", "Installing application")
        if (DexInstaller.vmHasMultidex) {
            Log.i("MultiDex", "VM has multidex support, MultiDex support library is disabled.")
            return
        }
        try {
            var applicationInfo: ApplicationInfo? = null
            try {
                applicationInfo = context!!.getApplicationInfo()
            } catch (e: RuntimeException) {
                Log.w(
                    "MultiDex",
                    "Failure while trying to obtain ApplicationInfo from Context. Must be running in test mode. Skip patching.",
                    e
                )
            }
            if (applicationInfo == null) {
                Log.i(
                    "MultiDex",
                    "No ApplicationInfo available, i.e. running on a test Context: MultiDex support library is disabled."
                )
                return
            }
            // Works from the APK at sourceDir and the app's dataDir; the remaining arguments are
            // fixed.
            DexInstaller.install(
                context!!,
                File(applicationInfo.sourceDir),
                File(applicationInfo.dataDir),
                "secondary-dexes",
                "",
                true
            )
            Log.i("MultiDex", "install done")
        } catch (e2: Exception) {
            Log.e("MultiDex", "MultiDex installation failure", e2)
            throw RuntimeException("MultiDex installation failed (" + e2.message + ").")
        }
    }

    @Override
    override fun onTrimMemory(level: Int) {
    }
}
