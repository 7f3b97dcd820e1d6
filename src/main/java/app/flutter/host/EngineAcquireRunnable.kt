/*
 * Takes a pooled engine holder for an entrypoint, hands its engine to the callback, logs when Dart
 * is not running, and then releases the holder.
 */
package app.flutter.host

import android.content.Context
import app.log2.Logger2
import io.flutter.embedding.engine.FlutterEngine

internal class EngineAcquireRunnable(
    val entrypoint: String?,
    val engineCallback: (FlutterEngine) -> Unit,
    val context: Context
) :
    Runnable {
    override fun run() {
        // A null entrypoint becomes the "main" tag, so default-entrypoint runs share holders with
        // that tag.
        EngineManager.acquire(entrypoint ?: "main").also { holder ->
            holder.provideFlutterEngine(context).also { engine ->
                engineCallback.invoke(engine)

                if (!engine.dartExecutor.isExecutingDart) {
                    Logger2.i("flutter", "${engine.dartExecutor} is not running!")
                }
            }
            // Release runs right after the callback; if an activity is attached by then, release
            // only logs a warning.
            EngineManager.release(holder)
        }
    }
}
