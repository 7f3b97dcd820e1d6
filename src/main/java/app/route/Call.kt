package app.route

/**
 * One route call; [tracker] hears its events.
 */
interface Call {
    val tracker: ObserverHolder

    fun execute(): RouteResponse
}
