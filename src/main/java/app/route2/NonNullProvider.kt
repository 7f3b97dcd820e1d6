/*
 * Service provider that forces the module event to be created before each get or registry read,
 * and throws IllegalArgumentException if the wrapped provider returns null.
 */
package app.route2

import app.route.ModuleEvent
import app.route.ServiceProvider
import javax.inject.Provider

class NonNullProvider<T : Any>(
        private val provider: Provider<T>,
        private val delegate: DelegatingModuleEvent
) : ServiceProvider<T> {

    override fun get(): T {
        delegate.ensureCreated()
        return provider.get() ?: throw IllegalArgumentException("Return's null service!")
    }

    override val registry: ModuleEvent get() = delegate.ensureCreated()
}
