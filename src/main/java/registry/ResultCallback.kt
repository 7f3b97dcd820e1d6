package registry

import app.route.Interceptor
import javax.inject.Provider

/**
 * The interceptors of a generated route: none.
 */
object ResultCallback : Provider<Array<*>> {
    override fun get(): Array<*> = emptyArray<Class<out Interceptor>>()
}
