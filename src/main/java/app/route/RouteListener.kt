/*
 * Callback for named routing events carrying string parameters; NoOpListener silently discards
 * every event it receives.
 */
package app.route

interface RouteListener {
    fun onEvent(event: String, params: Map<String, String>)

    companion object {
        const val INIT_FLAG = 0
    }

    object NoOpListener : RouteListener {
        override fun onEvent(event: String, params: Map<String, String>) {
            // Empty, no-op
        }
    }
}
