/*
 * Pools Flutter engine holders by tag. acquire reuses a holder with the same tag that is not
 * rendering, or creates one with a fresh key. release schedules an idle-time purge, and
 * destroyEngine tears down a holder's engine and drops the holder once nothing renders with it.
 * Engines come from one shared FlutterEngineGroup, built by EngineStartRunnable or, as a fallback,
 * by EngineFactory. holders is a plain ArrayList shared by all these methods, and acquire and
 * release are marked for the UI thread.
 */
package app.flutter.host

import android.content.Context
import android.os.Looper
import android.util.Log
import app.comic.EnginePurgeIdleHandler
import androidx.annotation.UiThread
import bridge.phoenixLifecycle
import com.bilibili.flutter.plugins.phoenix.AttachReplyHandler
import com.bilibili.flutter.plugins.phoenix.InvokeTask
import io.flutter.FlutterInjector
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineGroup
import io.flutter.embedding.engine.dart.DartExecutor.DartEntrypoint
import java.util.ArrayList
import java.util.concurrent.atomic.AtomicInteger

object EngineManager {
    /**
     * Set by EngineStartRunnable or EngineFactory; check hasEngineGroup before reading, since
     * reading an unset lateinit throws.
     */
    lateinit var engineGroup: FlutterEngineGroup
    /**
     * Each new holder takes the next value for its key, so keys end in 0, 1, 2 and so on.
     */
    private val nextId = AtomicInteger(0)
    /**
     * Every pooled holder, idle or rendering; only destroyEngine removes one, and only after its
     * engine is gone.
     */
    @JvmField
    val holders = ArrayList<PhoenixFlutterEngineHolder>()

    @UiThread
    fun acquire(tag: String?): PhoenixFlutterEngineHolder {
        // Reuse needs an exact tag match, with null matching only null, and a holder with no live
        // activity and no renderer surface.
        var holder = holders.firstOrNull { it.tag == tag && !it.isRendering }
        // With no match, a new holder is added; its engine is not created until
        // provideFlutterEngine is first called.
        if (holder == null) {
            holder = PhoenixFlutterEngineHolder(
                key = "com.bilibili.flutter.phoenix_v2_${nextId.getAndIncrement()}",
                tag = tag,
                engineFactory = EngineFactory(tag),
                onDetach = { release(it) }
            )
            holders.add(holder)
        }
        Log.d("PhoenixFlutter", "acquire engine: ${holder.key}, $holder")
        return holder
    }

    /**
     * Refuses while an activity is alive or the renderer has a surface; otherwise hands the engine
     * to be destroyed, clears it, and removes the holder from the pool.
     */
    fun destroyEngine(holder: PhoenixFlutterEngineHolder) {
        Log.d("PhoenixFlutter", "try destroy idle engine: ${holder.key}")
        var idle = false
        if (holder.hasLiveActivity) {
            Log.e("PhoenixFlutter", "Try destroy holder ${holder.key}, but it has outer reference, stop!")
        } else {
            val engine = holder.flutterEngine
            if (engine == null) {
                idle = true
            } else {
                val renderer = engine.renderer
                // Reads the renderer's private surface field by reflection; if the read fails, the
                // engine is treated as not rendering.
                val isRendering = try {
                    surfaceField.get(renderer) != null
                } catch (e: Exception) {
                    false
                }
                if (isRendering) {
                    Log.e("PhoenixFlutter", "Try destroy engine ${holder.flutterEngine}, but it was rendering flutter ui, stop!")
                } else {
                    // Without a lifecycle router the engine is destroyed at once; with one,
                    // destruction is left to the router.
                    val router = engine.phoenixLifecycle()
                    if (router == null) {
                        engine.destroy()
                    } else {
                        val callback: () -> Unit = EngineDetachCallback(engine)
                        synchronized(router) {
                            // When not attached, destroy is posted to the router's handler; when
                            // attached, a detached lifecycle message is sent and the reply handler
                            // receives the destroy callback.
                            if (!router.attached) {
                                router.handler.post(InvokeTask(callback))
                            } else {
                                router.channel.send(
                                    "PhoenixLifecycleState.detached",
                                    AttachReplyHandler<String>(router, callback)
                                )
                            }
                        }
                    }
                    // Cleared now even if destroy runs later, so the holder counts as idle and is
                    // removed below.
                    holder.flutterEngine = null
                    idle = true
                }
            }
        }
        // A holder with no engine is removed as well; a refused holder stays pooled.
        if (idle) {
            holders.remove(holder)
            Log.d("PhoenixFlutter", "remove destroyed holder: ${holder.key}")
        }
    }
    
    /**
     * Counts holders that are not rendering; for example, three holders with one live activity
     * among them gives 2.
     */
    fun countIdleEngines(): Int {
        var count = 0
        holders.forEach { holder ->
            if (!holder.isRendering) {
                count += 1
            }
        }
        return count
    }

    fun hasEngineGroup(): Boolean {
        // Uses the lateinit check, so it never throws.
        return ::engineGroup.isInitialized
    }
    /**
     * The holder stays pooled for acquire to reuse; once the main thread is idle, the purge
     * destroys surplus idle engines (EnginePurgeIdleHandler).
     */
    @UiThread
    fun release(holder: PhoenixFlutterEngineHolder) {
        if (holder.isRendering) {
            Log.w("PhoenixFlutter", "Illegal state! Should not release an attached engine!")
        } else {
            Log.d(
                "PhoenixFlutter",
                "detach engine: ${holder.key}, $holder. idle engines: ${countIdleEngines()}/${holders.size}"
            )
            // Adds the shared purge handler to the calling thread's message queue, which requires
            // that thread to have a Looper.
            Looper.myQueue().addIdleHandler(EnginePurgeIdleHandler.INSTANCE)
        }
    }

    /**
     * Creates and runs a new engine from the shared group for the holder's tag, building a default
     * group first if none exists.
     */
    internal class EngineFactory(private val tag: String?) : (Context) -> FlutterEngine {
        override fun invoke(context: Context): FlutterEngine {
            if (!hasEngineGroup()) {
                // Blocks until Flutter's loader has finished initializing, then builds a group
                // with no Dart arguments.
                FlutterInjector.instance().flutterLoader().ensureInitializationComplete(context, null)
                Log.w("PhoenixFlutter", "Use default FlutterEngineGroup cause ensureInitializationCompleteAsync not done.")
                engineGroup = FlutterEngineGroup(context, null)
            }
            if (!hasEngineGroup()) {
                throw IllegalStateException("Should call ensureInitializationCompleteAsync before acquire!")
            }
            // A null entrypoint makes the group fall back to the default "main" entrypoint.
            val entrypoint = tag?.let {
                // A non-null tag names the Dart entrypoint function inside the app bundle.
                DartEntrypoint(FlutterInjector.instance().flutterLoader().findAppBundlePath(), it)
            }

            return engineGroup.createAndRunEngine(context, entrypoint)
        }
    }
}
