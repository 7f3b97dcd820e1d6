package app.route2

/**
 * One target that accepts both route beans and service registrations.
 */
interface RouteRegistry : RouteLoader, ServiceRegistry {
    /**
     * Called before a module registers its services.
     */
    fun beginServices()
}
