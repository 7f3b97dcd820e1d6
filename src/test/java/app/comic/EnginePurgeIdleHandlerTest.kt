package app.comic

import android.os.Handler
import android.os.HandlerThread
import app.flutter.host.EngineManager
import app.flutter.host.PhoenixFlutterEngineHolder
import io.flutter.embedding.engine.FlutterEngine
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnginePurgeIdleHandlerTest {
    private fun holder(key: String, tag: String?) =
        PhoenixFlutterEngineHolder(key, tag, { context -> FlutterEngine(context) }, { EngineManager.release(it) })
            .also { EngineManager.holders.add(it) }

    /** A detached engine leaves idle holders; once the main thread is idle, surplus ones of a tag go. */
    @Test
    fun releaseLetsTheIdlePurgeKeepOneIdleEnginePerTag() {
        EngineManager.holders.clear()
        val mains = (0..2).map { holder("m$it", "main") }
        val panel = holder("p0", "panel")
        val other = listOf(holder("o0", "reader"), holder("o1", "reader"))
        // A looper that loops for real (as the main one does on a device), so its idle handlers run.
        val thread = HandlerThread("ui").apply { start() }
        Handler(thread.looper).post { EngineManager.release(mains[0]) }
        val deadline = System.currentTimeMillis() + 5000
        while (EngineManager.holders.size > 4 && System.currentTimeMillis() < deadline) Thread.sleep(10)
        thread.quitSafely()
        // The newest ones are destroyed; the oldest "main" stays, and other tags are never pruned.
        assertEquals(listOf(mains[0], panel) + other, EngineManager.holders)
    }
}
