/*
 * Holds module records by name and serves lookups and lifecycle dispatches. createModules builds a
 * record for each built-in or pendingKeys wrapper, links it to this manager and returns the map
 * for the caller to store in modules. Lookups and dispatchModule lock on this instance, and the
 * lateinit fields must be assigned before use.
 */
package app.module

import app.router.Router
import app.services.CombinedRegistry
import app.stub.StubModuleMeta
import com.bilibili.lib.blrouter.internal.generated.BuiltInModules
import dispatch.InitOnce
import route.impl.DefaultRouteResolver
import route.impl.RouteResolver
import services.RouterServiceLocator

/**
 * 模块管理器，管理所有模块的生命周期与数据。
 */
class ModuleManager(
    override val serviceLocator: RouterServiceLocator = RouterServiceLocator()
) : InitOnce(), ModuleCentral {

    override lateinit var router: Router
    lateinit var modules: Map<String, ModuleRecord>

    lateinit var table: CombinedRegistry
    lateinit var lifecycle: ModuleDispatcher
    val pendingKeys: MutableList<Class<out ModuleWrapper>> = arrayListOf()
    val pendingRegistrations: MutableMap<String, Pair<StubModuleMeta, Any>> = hashMapOf()

    /**
     * Resolves routes against the route table that the start hands it.
     */
    val routeHolder = DefaultRouteResolver(this)

    override val routeCentral: RouteResolver
        get() = routeHolder

    @Synchronized
    override fun getModule(name: String): ModuleRecord? = modules[name]

    @Synchronized
    override fun dispatchModule(forced: Boolean, module: ModuleRecord) {
        // The single module goes to the dispatcher as a one-item list, with forced passed on
        // unchanged.
        lifecycle.dispatch(forced, listOf(module))
    }

    /**
     * Ends the start: nothing is registered unsynchronized after this.
     */
    fun finishInit() = seal()

    /**
     * A ModuleRef gives null for an unknown name; an UnresolvedDependency throws
     * NullPointerException, and any other kind throws IllegalStateException.
     */
    override fun findModule(dependency: Dependency): ModuleRecord? = when (dependency) {
        is ModuleRef -> synchronized(this) { modules[dependency.moduleName] }
        is UnresolvedDependency -> throw NullPointerException()
        else -> throw IllegalStateException("Unexpected dependency: $dependency")
    }

    /**
     * Built-in wrappers go in first and pendingKeys second, both keyed by module name, so a
     * later wrapper with the same name replaces the earlier one.
     */
    fun createModules(): MutableMap<String, ModuleRecord> {
        val builtIn = BuiltInModules.getModules()
        val wrapperMap = HashMap<String, ModuleWrapper>(builtIn.size)
        for (wrapper in builtIn) {
            wrapperMap[wrapper.holder.name] = wrapper
        }
        for (type in pendingKeys) {
            val wrapper = try {
                // isAccessible also admits a non-public no-argument constructor; any failure, such
                // as no such constructor or one that throws, becomes IllegalStateException.
                type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            } catch (e: Exception) {
                throw IllegalStateException("No public empty constructor for ModuleWrapper '${type.name}'", e)
            }
            wrapperMap[wrapper.holder.name] = wrapper
        }
        return wrapperMap.mapValuesTo(hashMapOf()) { entry ->
            ModuleRecord().apply {
                val wrapper = entry.value
                central = this@ModuleManager
                this.wrapper = wrapper
                // Runs after central and wrapper are set, so attach receives a filled-in record.
                wrapper.attach(this, serviceLocator)
            }
        }
    }

}
