package app.route

/**
 * Lifecycle of a module, in order.
 */
enum class ModuleState {
    INITIALIZED,
    RESOLVED,
    CREATED,
    POST_CREATED
}
