package app.jigsaw

import android.graphics.Bitmap
import android.os.Looper
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class JigsawPluginTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun smashCutsATallImageIntoJpegTiles() {
        val engine = FlutterEngine(app, null, false)
        engine.plugins.add(JigsawPlugin())
        val source = File(app.cacheDir, "tall.png")
        source.outputStream().use { Bitmap.createBitmap(100, 1000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(true, call(engine, "isSupportWebp", null))
        assertEquals("notImplemented", call(engine, "rotate", null))
        // The screen's shorter side is 320 px: tiles of 256; 1000 = 3 × 256 + 232.
        val dir = app.cacheDir.absolutePath + "/"
        val answer = call(engine, "smash", mapOf("p" to source.absolutePath, "d" to 0, "dp" to dir, "t" to "tiles", "dm" to false)) as Map<*, *>
        assertEquals(100, answer["w"])
        assertEquals(1000, answer["h"])
        assertEquals(2, answer["d"])
        assertEquals(listOf(256, 256, 256, 232).map { mapOf("w" to 100, "h" to it) }, answer["p"])
        val tiles = File(dir, "tiles")
        assertEquals(listOf("0", "1", "2", "3"), tiles.list()!!.sorted())
        assertEquals(true, File(tiles, "3").length() > 0)
        // A short image is not cut: only its size and direction come back.
        source.outputStream().use { Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        assertEquals(mapOf("w" to 300, "h" to 200, "d" to 1),
            call(engine, "smash", mapOf("p" to source.absolutePath, "dp" to dir, "t" to "short")))
    }

    private fun call(engine: FlutterEngine, method: String, args: Any?): Any? {
        var answer: Any? = "none"
        engine.dartExecutor.dartSide.invokeMethod("jigsaw", StandardMethodCodec.INSTANCE, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        val end = System.currentTimeMillis() + 10_000
        while (answer == "none" && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer
    }
}
