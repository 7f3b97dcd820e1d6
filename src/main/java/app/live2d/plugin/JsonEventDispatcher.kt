package app.live2d.plugin

import io.flutter.plugin.common.JSONUtil
import org.json.JSONObject

internal class JsonEventDispatcher(
    private val json: JSONObject
) : () -> Unit {

    override fun invoke() {
        // The same JSON object goes to every registered listener, in list order, as the map the
        // channel's codec carries.
        EventStreamHandler.listeners.forEach { listener ->
            listener.success(JSONUtil.unwrap(json))
        }
    }
}
