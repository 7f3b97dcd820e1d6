package app.router

import android.app.Application
import app.module.AttachTableMessage
import app.module.MergeTableMessage
import app.module.ModuleDispatcher
import app.module.ModuleManager
import app.module.RegisterMessage
import app.module.SelectModulesMessage
import app.module.ThreadLocalDispatcher
import app.route.ModuleState
import app.services.AnalyticsTask
import app.services.CombinedRegistry
import com.bilibili.bilipay.normal.RegistrationTask
import com.bilibili.bilipay.web.hybrid.ModuleEntryTask
import matching.CallbackList
import tables.RouteTable
import tables.ServiceTable
import java.util.Collections
import java.util.concurrent.Future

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
            routerImpl.tracer.trace(SelectModulesMessage)
            val modules = central.createModules()
            central.modules = modules
            central.lifecyle = ModuleDispatcher(routerImpl, Runtime.getRuntime().availableProcessors(), modules)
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
            central.lifecyle.status = ModuleState.CREATED
            central.lifecyle.dispatch(false, central.lifecyle.modules.values)
            central.finishInit()
            return central
        }
    }
}
