/*
 * Destroys the given engine when invoked, for deferred teardown.
 */
package app.flutter.host

import io.flutter.embedding.engine.FlutterEngine

class EngineDetachCallback(val engine: FlutterEngine) : () -> Unit {
    override fun invoke() {
        engine.destroy()
    }
}
