package registry

import app.route.ResponseLauncher
import javax.inject.Provider

/**
 * The launcher of a generated route: the one registered for the route's type.
 */
object DefaultProvider : Provider<Class<*>> {
    override fun get(): Class<*> = ResponseLauncher::class.java
}
