/*
 * Pairs one lazily created Flutter engine with the activities that show it, under a key and tag
 * from EngineManager. Activities are held weakly, so a collected activity stops counting as live
 * without being removed. isRendering combines live activities with the renderer's surface to
 * decide whether the pool may reuse or destroy the engine.
 */
package app.flutter.host

import android.app.Activity
import android.content.Context
import io.flutter.embedding.android.FlutterEngineProvider
import io.flutter.embedding.engine.FlutterEngine
import java.lang.ref.WeakReference
import java.util.LinkedList

class PhoenixFlutterEngineHolder(
    val key: String,
    @JvmField
    val tag: String?,
    private val engineFactory: (Context) -> FlutterEngine,
    val onDetach: (PhoenixFlutterEngineHolder) -> Unit
) : FlutterEngineProvider {

    @JvmField
    val activities = LinkedList<WeakReference<Activity>>()

    @JvmField
    var flutterEngine: FlutterEngine? = null

    val hasLiveActivity: Boolean
        get() = activities.any { it.get() != null }

    val isRendering: Boolean
        get() {
            if (hasLiveActivity) {
                return true
            }

            val engine = flutterEngine
            val renderer = engine?.renderer ?: return false
            try {
                return surfaceField.get(renderer) != null
            } catch (e: Exception) {
                return false
            }
        }

    /**
     * Builds the engine on the first call only; later calls return the same instance until
     * EngineManager clears it.
     */
    override fun provideFlutterEngine(context: Context): FlutterEngine {
        if (flutterEngine == null) {
            flutterEngine = engineFactory.invoke(context)
        }

        return flutterEngine!!
    }

    override fun toString(): String {
        return "PhoenixFlutterEngineHolder{ $key, $tag, $flutterEngine }"
    }
}
