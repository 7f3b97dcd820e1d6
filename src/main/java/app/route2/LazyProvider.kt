/*
 * Wraps a Provider so that get calls it once and then returns the cached value.
 */
package app.route2

import javax.inject.Provider

class LazyProvider<T>(private val provider: Provider<T>) : Provider<T> {
    private val lazyValue = lazy { provider.get() }

    override fun get() = lazyValue.value
}
