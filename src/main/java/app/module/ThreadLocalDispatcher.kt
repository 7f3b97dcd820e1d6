/*
 * Gives each thread its own CombinedRegistry, built on that thread's first get() from the shared
 * central and callbacks. Each new registry is also added to the shared set, so every per-thread
 * instance stays reachable from one place.
 */
package app.module

import matching.CallbackList
import app.services.CombinedRegistry
import app.services.PriorityTable
import app.services.ServiceRegistry

class ThreadLocalDispatcher(val central: ModuleCentral, val registry: MutableSet<CombinedRegistry>, val callbacks: CallbackList) : ThreadLocal<CombinedRegistry>() {
    override fun initialValue(): CombinedRegistry? {
        return CombinedRegistry(ServiceRegistry(central), PriorityTable(callbacks)).apply {
            registry.add(this)
        }
    }
}
