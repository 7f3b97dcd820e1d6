package app.bridge

import android.app.Activity
import android.os.Build
import app.comic.ChannelRegistryProvider
import app.context.AppContext
import app.runtime.Foundation
import app.util.WireFormatUtil
import com.bilibili.comic.intl.ComicLicenseActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONArray
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress

/** c.b/settings as Dart calls it, on the channel the start registers. */
@RunWith(RobolectricTestRunner::class)
class SettingsChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        AppContext.attach(app)
        Foundation.instance = Foundation(app, app.getSharedPreferences("foundation", 0), Foundation.ErrorReporter())
        engine = FlutterEngine(app, null, false)
        WireFormatUtil.registerPluginIfAbsent(engine, ChannelRegistryProvider)
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    @After
    fun tearDown() {
        System.clearProperty("ip.echo")
        System.clearProperty("cdn.probe")
    }

    private fun call(method: String, args: Any? = null): Any? {
        var answer: Any? = "none"
        engine.dartExecutor.dartSide.invokeMethod("c.b/settings", JSONMethodCodec.INSTANCE, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code: $message" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        val deadline = System.currentTimeMillis() + 5000
        do {
            BridgeChannels.idle()
            if (answer != "none") break
            Thread.sleep(10)
        } while (System.currentTimeMillis() < deadline)
        return answer
    }

    @Test
    fun settingsNeedTheActivityThenAnswerDeviceVersionAndLicence() {
        assertEquals("error -500: native activity is null", call("getSystem"))
        engine.activityControlSurface.attachToActivity(activity, null)
        assertEquals("Android " + Build.VERSION.RELEASE, call("getSystem"))
        assertEquals(Build.VERSION.SDK_INT, call("sdkIntVersion"))
        val version = WireFormatUtil.getFoundationConfig().versionName
        assertEquals("v$version", call("getVersionName", JSONObject().put("ignoreNoise", true)))
        assertEquals(null, call("openSourceLicence").takeIf { it != JSONObject.NULL })
        assertEquals(ComicLicenseActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertEquals("UnRechable", call("getMangaDelay"))
        assertEquals("notImplemented", call("noSuchMethod"))
    }

    @Test
    fun ipAddressAndCdnProbeGoToTheConfiguredHosts() {
        engine.activityControlSurface.attachToActivity(activity, null)
        val server = MockWebServer()
        server.enqueue(MockResponse().setBody("203.0.113.7"))
        server.enqueue(MockResponse().setResponseCode(500))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            System.setProperty("ip.echo", server.url("/").toString())
            assertEquals("203.0.113.7", call("getIpAddress"))
            assertEquals("error", call("getIpAddress"))
        } finally {
            server.shutdown()
        }
        System.setProperty("cdn.probe", "localhost")
        val cdn = call("getLinkAndCdn", JSONObject().put("comicId", 12)) as JSONObject
        assertEquals("127.0.0.1", cdn.getString("cdn"))
        assertEquals("localhost", cdn.getString("link"))
        assertEquals("", (call("getLinkAndCdn", JSONObject()) as JSONObject).getString("cdn"))
    }

    @Test
    fun cacheSizeIsMeasuredBeforeACleanEmptiesTheImageCache() {
        engine.activityControlSurface.attachToActivity(activity, null)
        val cache = File(app.cacheDir, "BBComicImageCache").apply { mkdirs() }
        File(cache, "page1").writeBytes(ByteArray(3 * 1024 * 1024))
        assertEquals(null, call("cleanCacheFile").takeIf { it != JSONObject.NULL })
        assertEquals(1, cache.list()!!.size)
        assertEquals("3.0MB", call("getCacheFileSize"))
        call("cleanCacheFile")
        assertEquals(0, cache.list()!!.size)

        val image = File(app.filesDir, "picked.jpg").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val bytes = call("getImageFromPhotos", JSONObject().put("imagePath", image.path)) as JSONArray
        assertEquals(listOf(1, 2, 3), List(bytes.length()) { bytes.getInt(it) })
        assertFalse(call("getImageFromPhotos", JSONObject()) is JSONArray)
    }
}
