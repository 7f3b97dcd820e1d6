package app.route

/**
 * A launcher of a route's own: made anew for each call that opens the route.
 */
interface RouteLauncher : Launcher
