package app.live2d.plugin

import org.json.JSONObject

internal class JsonEventDispatcher(
    private val json: JSONObject
) : () -> Unit {

    override fun invoke() {
        // The same JSON object goes to every registered listener, in list order.
        EventStreamHandler.listeners.forEach { listener ->
            listener.success(json)
        }
    }
}
