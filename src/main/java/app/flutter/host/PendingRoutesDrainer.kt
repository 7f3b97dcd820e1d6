/*
 * Posted once the initial route is pushed; empties the fragment's route queue oldest first through
 * pushRoute.
 */
package app.flutter.host

class PendingRoutesDrainer(private val host: PhoenixFlutterFragment) : Runnable {
    override fun run() {
        while (!host.pendingRoutes.isEmpty()) {
            host.pendingRoutes.poll()?.also {
                host.pushRoute(it)
            } ?: break
        }
    }
}
