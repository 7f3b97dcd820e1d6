/*
 * Keeps one provider per service class, each with factories keyed by name. Before initialization,
 * providers are created unlocked as StaticServiceProvider; after it, they are created under a lock
 * as NamedServiceProvider. seal rewraps every entry as a NamedServiceProvider sharing the same
 * factory map. A duplicate name in register throws IllegalStateException, while mergeFrom takes
 * over another registry's providers.
 */
package app.services

import app.module.ModuleCentral
import app.route.ServiceProvider as ServiceFactory
import app.route2.ServiceLookup
import dispatch.InitOnce
import java.util.HashMap

class ServiceRegistry(
    val central: ModuleCentral
) : InitOnce(), app.route2.ServiceRegistry, Mergeable<ServiceRegistry> {

    override val lookup: ServiceLookup
        get() = central.serviceLocator
    var providers: MutableMap<Class<*>, StaticServiceProvider<*>> = HashMap()

    override fun <T : Any> register(clazz: Class<T>, name: String, factory: ServiceFactory<out T>) {
        // The cast holds because both branches of providerFor create StaticServiceProvider or a
        // subclass.
        val provider = providerFor(clazz) as StaticServiceProvider<T>
        val previous = provider.factories.put(name, factory)
        // put returns the replaced factory, so non-null means the name was taken; the new factory
        // is already stored when check throws.
        check(previous == null) {
            val sb = StringBuilder().append("Found Duplicated service ")
            sb.append(provider.serviceType.name)
            sb.append(" named '")
            sb.append(name)
            sb.append('\'')
            sb.toString()
        }
    }

    override fun seal() {
        super.seal()
        val map = HashMap<Class<*>, StaticServiceProvider<*>>()
        for ((key, staticServicesProviderImpl) in providers) {
            val serviceProvider2 = (staticServicesProviderImpl as StaticServiceProvider<Any>)
            val key2 = key as Class<Any>
            // The wrapper keeps the same factories map, so factories registered before sealing
            // stay resolvable.
            map[key2] = NamedServiceProvider(serviceProvider2.serviceType, serviceProvider2.factories)
        }
        providers = map
    }

    fun <T : Any> providerFor(clazz: Class<T>): ServiceProvider<T> {
        return if (initialized) {
            synchronized(this) {
                providers.getOrPut(clazz) {
                    NamedServiceProvider<T>(clazz, HashMap<String, ServiceFactory<out T>>())
                } as StaticServiceProvider<T>
            }
        } else {
            providers.getOrPut(clazz) {
                StaticServiceProvider<T>(clazz)
            } as StaticServiceProvider<T>
        }
    }

    override fun mergeFrom(other: ServiceRegistry) {
        // Same-named factories are overwritten silently, unlike register; other is emptied
        // afterwards.
        for ((key, serviceProvider) in other.providers) {
            val existing = providers[key]
            if (existing != null) {
                (existing as StaticServiceProvider<Any>).factories.putAll(
                    (serviceProvider as StaticServiceProvider<Any>).factories
                )
            } else {
                // A class new to this registry takes over the other registry's provider object
                // itself.
                providers[key] = serviceProvider
            }
        }
        other.providers.clear()
    }

    inner class NamedServiceProvider<T : Any>(
        clazz: Class<T>,
        map: MutableMap<String, ServiceFactory<out T>>
    ) : StaticServiceProvider<T>(clazz, map) {

        val namedFactories: MutableMap<String, ServiceFactory<out T>> = HashMap<String, ServiceFactory<out T>>()

        @Synchronized
        override fun resolve(name: String): T? {
            // Checks the shared factories first, then namedFactories, and calls get on the first
            // match; it returns null if neither has the name.
            return (factories[name] ?: namedFactories[name])?.get()
        }
    }
}
