package app.module

import app.route.ModuleEvent
import app.router.Router
import app.services.CombinedRegistry
import app.stub.StubModuleMeta
import com.bilibili.lib.blrouter.internal.generated.BuiltInModules
import dispatch.InitOnce
import route.impl.ModuleRouteResolver
import route.impl.RouteResolver
import services.RouterServiceLocator
import services.ServiceLocator
import xf.CollectionUtils

/**
 * 模块管理器，管理所有模块的生命周期与数据。
 */
internal class ModuleManager(
    val serviceManager: RouterServiceLocator = RouterServiceLocator()
) : InitOnce(), ModuleCentral {

    lateinit var config: Router
    lateinit var modules: Map<String, ModuleImpl>

    lateinit var registry: CombinedRegistry
    lateinit var lifecyle: ModuleDispatcher
    val moduleClasses: MutableList<Class<out ModuleWrapper>> = arrayListOf()
    val providers: MutableMap<String, Pair<StubModuleMeta, Any>> = hashMapOf()

    val resolver = ModuleRouteResolver(this)

    override fun getRegistry(): Router = config

    override fun getTable(): ServiceLocator = serviceManager

    override fun getLogger(): RouteResolver = resolver

    @Synchronized
    override fun getModule(name: String): ModuleEvent? = modules[name]

    @Synchronized
    override fun dispatchModule(onCreate: Boolean, module: ModuleImpl) {
        lifecyle.dispatch(onCreate, CollectionUtils.listOf(module))
    }

    /**
     * A ModuleRef lookup takes the same lock as getModule; an UnresolvedDependency always throws.
     */
    override fun findModule(dependency: Dependency): ModuleImpl? = when (dependency) {
        is ModuleRef -> synchronized(this) { modules[dependency.moduleName] }
        is UnresolvedDependency -> throw NullPointerException()
        else -> throw IllegalStateException("Unexpected dependency: $dependency")
    }

    /**
     * Built-in wrappers go in first and moduleClasses second, both keyed by entrance class, so a
     * later wrapper with the same entrance class replaces the earlier one.
     */
    fun createModules(): MutableMap<String, ModuleImpl> {
        val builtIn = BuiltInModules.getModules()
        val wrapperMap = HashMap<String, ModuleWrapper>(builtIn.size)
        for (wrapper in builtIn) {
            wrapperMap[wrapper.holder.entranceClass] = wrapper
        }
        for (type in moduleClasses) {
            val wrapper = try {
                // The constructor is made accessible, so a non-public no-arg constructor also
                // works; any failure is rethrown as IllegalStateException naming the class.
                type.getDeclaredConstructor().apply { isAccessible = true }.newInstance()
            } catch (e: Exception) {
                throw IllegalStateException("No public empty constructor for ModuleWrapper '${type.name}'", e)
            }
            wrapperMap[wrapper.holder.entranceClass] = wrapper
        }
        return wrapperMap.mapValuesTo(hashMapOf()) { entry ->
            ModuleImpl().apply {
                val wrapper = entry.value
                central = this@ModuleManager
                this.wrapper = wrapper
                // central and wrapper are set before attach, so attach already sees a populated
                // module.
                wrapper.attach(this, this@ModuleManager.getTable())
            }
        }
    }

}
