package app.router

import android.app.Application
import android.app.Activity
import app.module.AttachTableMessage
import app.module.MergeTableMessage
import app.module.ModuleDispatcher
import app.module.ModuleHolder
import app.module.ModuleManager
import app.module.ModuleWrapper
import app.module.RegisterMessage
import app.module.SelectModulesMessage
import app.module.ThreadLocalDispatcher
import app.route.InitMode
import app.route.Interceptor
import app.route.ModuleState
import app.route.RouteResponse
import app.route.RouteType
import app.route2.EMPTY_ROUTES
import app.route2.RouteRegistry
import app.route2.createRoutesBean
import app.stub.RouteBean
import app.stub.StubModuleMeta
import app.stub.StubRoutes
import app.services.AnalyticsTask
import app.services.CombinedRegistry
import com.bilibili.bilipay.normal.RegistrationTask
import com.bilibili.bilipay.web.hybrid.ModuleEntryTask
import matching.CallbackList
import tables.RouteTable
import tables.ServiceTable
import java.util.Collections
import java.util.concurrent.Future
import javax.inject.Provider
import registry.DefaultProvider
import registry.ResultCallback

/**
 * The router part of AppInitializer.onPreCreate, line for line, run once per test process.
 */
object RouterStart {
    fun start(application: Application): ModuleManager {
        val central = Router.defaultCentral
        synchronized(central) {
            if (central.initialized) return central
            val routerImpl = RouterImpl(RouterImpl.Builder(application))
            central.router = routerImpl
            central.pendingKeys.add(TestRoutes::class.java)
            // A module that is not installed: only its routes are known, as stubs.
            central.pendingRegistrations["stubbed"] = Pair(StubModuleMeta("stubbed", "stubbed.Entry",
                listOf(StubRoutes("test://stub/", arrayOf(RouteBean(arrayOf("test"), "stub", "/")), 0, emptyList())), emptyList()), Unit)
            routerImpl.tracer.trace(SelectModulesMessage)
            val modules = central.createModules()
            central.modules = modules
            central.lifecycle = ModuleDispatcher(routerImpl, Runtime.getRuntime().availableProcessors(), modules)
            routerImpl.tracer.trace(RegisterMessage)
            val registries = Collections.synchronizedSet(HashSet<CombinedRegistry>())
            val callbackList = CallbackList(routerImpl.matcherFactory.create())
            val local = ThreadLocalDispatcher(central, registries, callbackList)
            val executor = routerImpl.executor
            val futures = ArrayList<Future<*>>()
            for ((key, value) in central.pendingRegistrations) {
                if (!modules.containsKey(key)) futures.add(executor.submit(RegistrationTask(value, local)))
            }
            central.pendingRegistrations.clear()
            central.pendingKeys.clear()
            for (entry in modules.entries) futures.add(executor.submit(ModuleEntryTask(entry, local)))
            for (future in futures) future.get()
            routerImpl.tracer.trace(MergeTableMessage)
            central.table = if (registries.isEmpty()) {
                CombinedRegistry(ServiceTable(central), RouteTable(callbackList))
            } else {
                executor.submit(AnalyticsTask(executor, registries.toList())).get() as CombinedRegistry
            }
            routerImpl.tracer.trace(AttachTableMessage)
            central.table.routeTable.seal()
            central.table.serviceTable.seal()
            central.serviceLocator.serviceTable = central.table.serviceTable
            central.routeHolder.routeTable = central.table.routeTable
            central.table.routeTable.flags = 2
            central.lifecycle.status = ModuleState.CREATED
            central.lifecycle.dispatch(false, central.lifecycle.modules.values)
            central.finishInit()
            return central
        }
    }
}

/**
 * A module of the tests' own, added as the app would add one: `test://page/{id}` opens
 * [TargetActivity]; `test://locked/` has a route interceptor that refuses it for good.
 */
class TestRoutes : ModuleWrapper(ModuleHolder("test", InitMode.ON_INIT, 0, EMPTY_ROUTES, emptyList())) {
    override fun onAttach(registry: RouteRegistry) {
        val target = Provider { TargetActivity::class.java }
        registry.load(createRoutesBean("test://page/", arrayOf(RouteBean(arrayOf("test"), "page", "{id}")),
            RouteType.NATIVE, EMPTY_ROUTES, ResultCallback, DefaultProvider, target, this))
        registry.load(createRoutesBean("test://locked/", arrayOf(RouteBean(arrayOf("test"), "locked", "/")),
            RouteType.NATIVE, EMPTY_ROUTES, Provider { arrayOf(Refuse::class.java) }, DefaultProvider, target, this))
    }
}

class TargetActivity : Activity()

class Refuse : Interceptor {
    // Flag 4 ends the call here instead of trying the route's other runtimes.
    override fun intercept(chain: Interceptor.Chain) = RouteResponse(RouteResponse.ResponseCode.FORBIDDEN, chain.request, flags = 4)
}
