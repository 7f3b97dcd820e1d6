package app.route

import app.module.ModuleComponent

/**
 * A module as routes and services see it: its attributes, its interceptors, and [load], which
 * brings it to CREATED before its route or service is used.
 */
interface ModuleEvent {
    fun getComponent(): ModuleComponent

    fun getInterceptors(): List<Interceptor>

    fun ensureCreated(): ModuleEvent
}
