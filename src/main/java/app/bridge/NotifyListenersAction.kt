package app.bridge

import json.JsArgs

class NotifyListenersAction(private val arguments: JsArgs) : Function0<Unit> {
    override fun invoke() {
        // Every sink registered through ScreenshotStreamHandler receives the same arguments. With no
        // listeners, nothing is sent.
        for (listener in ScreenshotStreamHandler.listeners) {
            listener.success(arguments)
        }
    }
}
