package app.module

import app.route.Interceptor
import app.route.ModuleEvent
import app.route2.DelegatingModuleEvent
import app.route2.ImmutableAttributes

/**
 * The module of stub routes: it stands for itself, with no attributes and an always empty route
 * list.
 */
internal object DefaultConfig : DelegatingModuleEvent() {

    override fun ensureCreated(): ModuleEvent = this

    override fun getComponent(): ModuleComponent = ImmutableAttributes.EMPTY

    override fun getInterceptors(): List<Interceptor>
        = emptyList()

}
