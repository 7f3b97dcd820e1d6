package app.live2d.plugin

import android.os.Looper
import androidx.activity.ComponentActivity
import com.bilibili.live2d.JniBridgeJava
import com.bilibili.live2d.Live2DNative
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.EventChannel
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.io.FileOutputStream
import java.time.Duration
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/** Dart's jobs on c.b/virtual, through Live2dPlugin on an engine. */
@RunWith(RobolectricTestRunner::class)

class Live2dChannelTest {
    private lateinit var engine: FlutterEngine
    private lateinit var root: String
    private val events = mutableListOf<Any?>()

    @Before
    fun setUp() {
        reset()
        Live2DNative.touches.clear()
        Live2DNative.params.clear()
        Live2DNative.framesDrawn = 0
        LiveConfig.version = 2
        val app = RuntimeEnvironment.getApplication()
        root = File(app.filesDir, "Live2d").path
        engine = FlutterEngine(app, null, false)
        engine.plugins.add(Live2dPlugin())
        engine.dartExecutor.dartSide.listen("c.b/virtual_event", StandardMethodCodec.INSTANCE, null,
            object : EventChannel.EventSink {
                override fun success(event: Any?) { events.add(event) }
                override fun error(code: String, message: String?, details: Any?) { events.add(code) }
                override fun endOfStream() {}
            })
        assertEquals(null, call("setupRootPath", mapOf("rootPath" to root)))
        val zip = File(app.cacheDir, "hero.zip")
        ZipOutputStream(FileOutputStream(zip)).use {
            it.putNextEntry(ZipEntry("hero/"))
            it.putNextEntry(ZipEntry("hero/hero.model3.json"))
            it.write("""{"FileReferences":{"Textures":["hero.1024/texture_00.png","../../../Decorations/hat.png"]}}""".toByteArray())
            it.putNextEntry(ZipEntry("hero/hero.1024/texture_00.png"))
            it.write(byteArrayOf(1, 2, 3))
        }
        assertEquals("hero", call("unzipFile", mapOf("atPath" to zip.path, "toPath" to "$root/models/role")))
        File(root, "Decorations").mkdirs()
        File(root, "Decorations/hat.png").writeBytes(byteArrayOf(4))
    }

    /** Tears down what a test left: the render thread and the dispatcher's static state. */
    @After
    fun reset() {
        if (::engine.isInitialized) {
            (engine.plugins.get(Live2dPlugin::class.java) as Live2dPlugin).renderer!!.renderers.let {
                for (i in 0 until it.size()) it.valueAt(i).quit()
            }
        }
        ActionDispatcher.handler = null
        ActionDispatcher.pendingActions.clear()
        ActionDispatcher.deferredActions.clear()
        ActionDispatcher.idleActions.clear()
        listOf(ActionDispatcher.readyFlag, ActionDispatcher.mediaReadyFlag, ActionDispatcher.initializedFlag)
            .forEach { it.set(false) }
        JniBridgeHandler.destroyed = false
        EventStreamHandler.listeners.clear()
    }

    @Test
    fun modelFromZipIsListedShownAndAMissingOneReported() {
        assertEquals(listOf("hero.1024/texture_00.png", "Decorations/hat.png"),
            call("modelTextures", mapOf("path" to "$root/models/role/hero")))
        assertEquals(true, call("copySourceIfNeed", mapOf("rootPath" to "$root/models", "decorationComponent" to root)))
        assertEquals(0L, create())
        assertEquals("hero", Live2DNative.scenes[1])
        assertEquals(listOf(300, 400), listOf(Live2DNative.width, Live2DNative.height))
        assertEquals("Decorations/back_class_normal.png", Live2DNative.backgroundPath)

        assertEquals(true, call("updateLive2d", mapOf("type" to 2, "path" to "$root/models/role/ghost")))
        assertEquals(null, Live2DNative.scenes[1])
        assertTrue((events.single() as Map<*, *>)["javaReportError"].toString().contains("ghost.model3.json"))
    }

    @Test
    fun failedFileJobsAnswerEmptyOrFalse() {
        val notZip = File(root, "bad.zip").apply { writeText("not a zip") }
        assertEquals("", call("unzipFile", mapOf("atPath" to notZip.path, "toPath" to "$root/models")))
        assertEquals(emptyList<Any?>(), call("modelTextures", mapOf("path" to "$root/models/role/ghost")))
        // A missing folder is copied from the app's assets, which hold none.
        assertEquals(false, call("copySourceIfNeed", mapOf("rootPath" to "$root/gone", "decorationComponent" to root)))
    }

    @Test
    fun touchesMotionsParamsAndBackgroundReachTheEngine() {
        create()
        call("touchEvent", mapOf("event" to "onPanDown", "positionX" to 1.0, "positionY" to 2.0))
        call("touchEvent", mapOf("event" to "onPanUpdate", "positionX" to 3.0, "positionY" to 4.0))
        call("touchEvent", mapOf("event" to "onPanEnd", "positionX" to 5.0, "positionY" to 6.0))
        assertEquals(listOf("began 1.0,2.0", "moved 3.0,4.0", "ended 5.0,6.0"), Live2DNative.touches)

        call("startMotion", mapOf("motionName" to "TapBody"))
        assertEquals(false, call("motionIsFinished"))
        call("stopAllMotions")
        assertEquals(true, call("motionIsFinished"))
        call("setEngineParam", mapOf("type" to 2, "paramName" to "ParamAngleX", "paramValue" to 30.0))
        assertEquals(listOf("1 ParamAngleX=30.0"), Live2DNative.params)

        call("changeBackground", mapOf("path" to "Decorations/back_night.png"))
        assertEquals("Decorations/back_night.png", Live2DNative.backgroundPath)
        call("updateSize", mapOf("textureId" to 0, "width" to 600.0, "height" to 800.0))
        assertEquals(listOf(600, 800), listOf(Live2DNative.width, Live2DNative.height))
    }

    @Test
    fun writtenTexturesAreLoadedWithTheRoleAgain() {
        create()
        val textures = listOf("hero.1024/texture_01.png", "Decorations/scarf.png")
        assertEquals(true, call("writeTextures", mapOf("type" to 2, "path" to "$root/models/role/hero", "textures" to textures)))
        assertEquals(listOf("hero.1024/texture_01.png", "Decorations/scarf.png"),
            call("modelTextures", mapOf("path" to "$root/models/role/hero")))
        assertTrue(Live2DNative.textures.last().endsWith("/hero/../../../Decorations/scarf.png"))
    }

    @Test
    fun framesFollowTheMeasuredRateUntilPausedAndDestroyEndsTheEngine() {
        // Vsync as on a device, every 16 ms of the clock: the plugin's frame callback posts itself each frame.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup()
        engine.activityControlSurface.attachToActivity(activity.get(), activity.get().lifecycle)
        create()
        call("resume")
        frames(70)
        assertEquals(2, LiveConfig.version)
        Live2DNative.framesDrawn = 0
        frames(10)
        assertEquals(5, Live2DNative.framesDrawn)
        call("pause")
        frames(10)
        assertEquals(5, Live2DNative.framesDrawn)

        val thread = renderThread()
        activity.pause().stop().destroy()
        settle()
        thread.join(2000)
        assertFalse(thread.isAlive)
        assertFalse(Live2DNative.started)
    }

    private fun create() = call("createLive2d", mapOf("width" to 300.0, "height" to 400.0, "avatarPath" to "$root/models/role/hero"))

    private fun renderThread() = (engine.plugins.get(Live2dPlugin::class.java) as Live2dPlugin).renderer!!.renderers.valueAt(0)

    private fun frames(count: Int) = repeat(count) {
        shadowOf(Looper.getMainLooper()).idleFor(ShadowChoreographer.getFrameDelay())
        settle()
    }

    private fun call(method: String, args: Any? = null): Any? {
        var answer: Any? = this
        engine.dartExecutor.dartSide.invokeMethod("c.b/virtual", StandardMethodCodec.INSTANCE, method, args,
            object : MethodChannel.Result {
                override fun success(result: Any?) { answer = result }
                override fun error(code: String, message: String?, details: Any?) { answer = "error $code" }
                override fun notImplemented() { answer = "notImplemented" }
            })
        val deadline = System.currentTimeMillis() + 5000
        while (answer === this && System.currentTimeMillis() < deadline) {
            Thread.sleep(2)
            settle()
        }
        settle()
        return answer
    }

    /** Lets the render thread and then the main thread run what is queued on them. */
    private fun settle() {
        val plugin = engine.plugins.get(Live2dPlugin::class.java) as Live2dPlugin
        val renderers = plugin.renderer!!.renderers
        if (renderers.size() > 0 && renderers.valueAt(0).isAlive) {
            renderers.valueAt(0).looper?.let { shadowOf(it).idle() }
        }
        shadowOf(Looper.getMainLooper()).idle()
    }
}
