package app.bridge

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Looper
import android.os.SystemClock
import analytics.NeuronClient
import analytics.NeuronTracker
import app.codec2.AppNeuronDelegate
import app.codec2.NeuronManager
import app.codec2.TaskGate
import app.comic.ChannelRegistryProvider
import app.context.AppContext
import app.dns.NetworkUtils2
import app.event.PageViewEvent
import app.executor.MainThreadExecutor
import app.runtime.Foundation
import app.util.WireFormatUtil
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** c.b/basic as Dart calls it, on the channel the start registers. */
@RunWith(RobolectricTestRunner::class)
class BasicChannelTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    @Before
    fun setUp() {
        AppContext.attach(app)
        Foundation.instance = Foundation(app, app.getSharedPreferences("foundation", 0), Foundation.ErrorReporter())
        engine = FlutterEngine(app, null, false)
        WireFormatUtil.registerPluginIfAbsent(engine, ChannelRegistryProvider)
    }

    private fun call(method: String, args: Any? = null): Any? = BridgeChannels.call(engine, "c.b/basic", JSONMethodCodec.INSTANCE, method, args)

    /** Replies that come from a worker thread. */
    private fun later(method: String, args: Any? = null): Any? {
        var answer: Any? = "none"
        engine.dartExecutor.dartSide.invokeMethod("c.b/basic", JSONMethodCodec.INSTANCE, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result }
            override fun error(code: String, message: String?, details: Any?) { answer = "error $code: $message" }
            override fun notImplemented() { answer = "notImplemented" }
        })
        val deadline = System.currentTimeMillis() + 5000
        while (answer == "none" && System.currentTimeMillis() < deadline) {
            BridgeChannels.idle()
            Thread.sleep(10)
        }
        return answer
    }

    @Test
    fun appAndDeviceFactsToastsAndTheDnsSwitch() {
        assertEquals("en_US", call("getLocale"))
        assertEquals(20704, call("platformVersionCode"))
        assertEquals("20704", (call("getAppParameters") as JSONObject).getString("build"))
        assertEquals(false, call("isAppInstalled", JSONObject().put("packageName", "com.example.absent")))
        assertEquals(true, call("showToast", JSONObject().put("text", "saved")))
        assertEquals("saved", ShadowToast.getTextOfLatestToast())
        call("setHttpDnsState", JSONObject().put("httpDnsEnable", 0))
        assertFalse(NetworkUtils2.httpDnsEnabled)
        call("setHttpDnsState", JSONObject().put("httpDnsEnable", 1))
        assertTrue(NetworkUtils2.httpDnsEnabled)
        engine.activityControlSurface.attachToActivity(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
        assertTrue((later("getDeviceSpace") as String).matches(Regex("[0-9]+(\\.[0-9])?(GB|MB|KB|B)")))
        val png = later("getNativeImage", JSONObject().put("imageName", "ic_launcher"))
        assertTrue(png.toString(), png is JSONArray && png.length() > 8 && png.getInt(1) == 'P'.code)
        assertNull(later("getNativeImage", JSONObject().put("imageName", "no_such_image")).takeIf { it != JSONObject.NULL })
    }

    @Test
    fun preferencesLiveInTheStoreBeforeTheFirstDotAndKeepTheirType() {
        assertEquals(true, call("setPreference", JSONObject().put("key", "reader.mode").put("value", 3)))
        assertEquals(3L, WireFormatUtil.getSharedPreferences("reader").getLong("mode", 0))
        assertEquals(3, call("getPreference", JSONObject().put("key", "reader.mode")))
        // A fractional number comes through the JSON codec as a Double and is stored as a float.
        assertEquals(true, call("setPreference", JSONObject().put("key", "reader.zoom").put("value", 1.5)))
        assertEquals(1.5f, WireFormatUtil.getSharedPreferences("reader").getFloat("zoom", 0f))
        assertEquals("error 2: value only support int long boolean string float",
            call("setPreference", JSONObject().put("key", "reader.mode").put("value", JSONArray().put(1))))
        assertEquals("error 1: null key", call("getPreference", JSONObject()))
        assertEquals(true, call("removePreference", JSONObject().put("key", "reader.mode")))
        assertFalse(WireFormatUtil.getSharedPreferences("reader").contains("mode"))
    }

    @Test
    fun flutterPageViewsAndQueuedEventsReachTheTracker() {
        NeuronManager.initialize(AppNeuronDelegate(app))
        NeuronClient.getInstance().context = app
        NeuronTracker.initialized = false
        var queued = false
        TaskGate.pendingTasks.add { queued = true }
        call("stareRecord")
        assertTrue(queued)
        assertTrue(NeuronTracker.initialized)

        val extras = JSONObject().put("comic_id", "7")
        call("pageResume", JSONObject().put("pvEventId", "comic.detail.0.pv").put("eventKey", "detail#1").put("loadType", "0").put("pvExtras", extras))
        SystemClock.sleep(2000)
        call("pagePaused", JSONObject().put("pvEventId", "comic.detail.0.pv").put("eventKey", "detail#1").put("loadType", "0").put("pvExtras", extras))
        shadowOf(MainThreadExecutor.handler(1).looper).idle()
        val started = shadowOf(app).nextStartedService
        val event = started.getParcelableExtra<PageViewEvent>("com.bilibili.EXTRA_NEURON_DATA")!!
        assertEquals("comic.detail.0.pv", event.eventId)
        assertEquals(2000, event.duration)
        assertEquals("7", event.extend["comic_id"])
    }

    @Test
    fun shareToV2OpensTwitterAndAnswersDartWithItsResult() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity, null)
        val twitter = ActivityInfo().apply { packageName = "com.twitter.android"; name = "Composer" }
        shadowOf(app.packageManager).addActivityIfNotPresent(android.content.ComponentName(twitter.packageName, twitter.name))
        shadowOf(app.packageManager).addIntentFilterForActivity(android.content.ComponentName(twitter.packageName, twitter.name),
            android.content.IntentFilter(Intent.ACTION_SEND).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("text/plain") })
        var reply: Any? = null
        val content = JSONObject().put("msg", "Read%20this").put("tag", "manga,comic").put("url", "https%3A%2F%2Fexample.org%2Fc%2F1")
        engine.dartExecutor.dartSide.invokeMethod("c.b/basic", JSONMethodCodec.INSTANCE, "shareToV2",
            JSONObject().put("jsonData", JSONObject().put("platform", 1).put("content", content)), object : MethodChannel.Result {
                override fun success(result: Any?) { reply = result }
                override fun error(code: String, message: String?, details: Any?) { reply = code }
                override fun notImplemented() {}
            })
        BridgeChannels.idle()
        val sent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(8756, sent.requestCode)
        assertEquals("Read this\r\n \r\n#manga #comic\r\n\r\nhttps://example.org/c/1", sent.intent.getStringExtra(Intent.EXTRA_TEXT))
        assertNull(reply)
        engine.activityControlSurface.onActivityResult(8756, Activity.RESULT_OK, Intent())
        BridgeChannels.idle()
        assertEquals(3, (reply as JSONObject).getInt("code"))
    }

    @Test
    fun shareToV2FacebookOpensItsShareDialogAndAnswersDartWithItsResult() {
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET)
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity, null)
        var reply: Any? = null
        engine.dartExecutor.dartSide.invokeMethod("c.b/basic", JSONMethodCodec.INSTANCE, "shareToV2", JSONObject().put("jsonData",
            JSONObject().put("platform", 2).put("content", JSONObject().put("url", "https%3A%2F%2Fexample.org%2Fc%2F1"))), object : MethodChannel.Result {
                override fun success(result: Any?) { reply = result }
                override fun error(code: String, message: String?, details: Any?) { reply = code }
                override fun notImplemented() {}
            })
        BridgeChannels.idle()
        val sent = shadowOf(activity).nextStartedActivityForResult
        assertEquals(64207, sent.requestCode)
        // The SDK's share screen answers the call: cancelled.
        engine.activityControlSurface.onActivityResult(64207, Activity.RESULT_CANCELED,
            com.facebook.internal.NativeProtocol.createProtocolResultIntent(sent.intent, null, com.facebook.FacebookOperationCanceledException()))
        BridgeChannels.idle()
        assertEquals(3, (reply as JSONObject).getInt("code"))
    }
}
