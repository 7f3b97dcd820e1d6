/*
 * Resolves services by class and name through serviceTable, which must be assigned before the
 * first getService call; otherwise the lateinit read throws. InjectorCache keeps up to 64
 * injectors keyed by class name and loads each one on its first miss.
 */
package services

import android.util.LruCache
import blrouter.ServiceInjector
import app.services.ServiceRegistry

class RouterServiceLocator : ServiceLocator {

    lateinit var serviceTable: ServiceRegistry

    private val injectorCache = InjectorCache()

    override fun <T : Any> getService(clazz: Class<T>, name: String): T? {
        return serviceTable.providerFor(clazz).resolve(name)
    }

    private class InjectorCache : LruCache<String, ServiceInjector<Any>>(64) {
        /**
         * LruCache calls this on a miss. It loads the class named key + "$$BLInjector" and
         * instantiates it. Only ClassNotFoundException is caught, so other reflection errors
         * propagate.
         */
        override fun create(key: String): ServiceInjector<Any> {

            return try {
                val kClass =
                    (Class.forName("$key\$\$BLInjector").asSubclass(ServiceInjector::class.java).newInstance() as ServiceInjector<Any>)
                kClass
            } catch (e: ClassNotFoundException) {
                // no generated injector: fall back to the empty one
                RouterServiceLocator
            }

        }
    }

    companion object : ServiceInjector<Any>
}
