package app.aot

import io.flutter.embedding.engine.FlutterEngine

/**
 * Hands each engine that the warm-up acquires to the start's callback.
 */
class EngineCallbackHolder(private val callback: (FlutterEngine) -> Unit) : (FlutterEngine) -> Unit {
    override fun invoke(engine: FlutterEngine) {
        callback(engine)
    }
}
