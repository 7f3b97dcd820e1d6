/*
 * Forwards interceptor and component queries to base, which must be assigned before any call;
 * ensureCreated runs base's version but returns this wrapper, not base.
 */
package app.route2

import app.route.Interceptor
import app.module.ModuleComponent
import app.route.ModuleEvent

abstract class DelegatingModuleEvent : ModuleEvent {
    lateinit var base: ModuleEvent

    override fun getInterceptors(): List<Interceptor> = base.getInterceptors()

    override fun getComponent(): ModuleComponent = base.getComponent()

    override fun ensureCreated(): ModuleEvent {
        base.ensureCreated()
        return this
    }
}
