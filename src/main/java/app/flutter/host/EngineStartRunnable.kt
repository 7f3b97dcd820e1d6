/*
 * Creates the shared engine group with the given Dart arguments unless one already exists, then
 * runs the optional ready callback in either case.
 */
package app.flutter.host

import android.content.Context
import io.flutter.embedding.engine.FlutterEngineGroup

class EngineStartRunnable(
    val context: Context,
    val dartArgs: Array<String>?,
    val onReady: Runnable?
) : Runnable {
    override fun run() {
        if (!EngineManager.hasEngineGroup()) {
            EngineManager.engineGroup = FlutterEngineGroup(context, dartArgs)
        }
        onReady?.run()
    }
}
