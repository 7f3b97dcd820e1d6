package app.bridge

import android.app.Activity
import android.content.ContentUris
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.provider.MediaStore
import android.telephony.TelephonyManager
import app.bridge.BridgeChannels.call
import app.bridge.BridgeChannels.idle
import app.bridge.BridgeChannels.listen
import app.context.AppContext
import app.engine.PluginBinding
import app.network.ConnectivityMonitor
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkInfo
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SmallChannelsTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine

    @Before
    fun setUp() {
        AppContext.attach(app)
        ScreenshotStreamHandler.listeners.clear()
        engine = FlutterEngine(app, null, false)
    }

    @Test
    fun downloadDirIsFilesDown() {
        engine.plugins.add(PluginBinding(setOf(
            BridgeChannels.plugin("c.b/download_transporter", JSONMethodCodec.INSTANCE) { DownloadDirHandler(it) })))
        val codec = JSONMethodCodec.INSTANCE
        assertEquals(File(app.filesDir, "down").absolutePath, call(engine, "c.b/download_transporter", codec, "getDownloadDir"))
        assertEquals("error 1: not support channel method error", call(engine, "c.b/download_transporter", codec, "x"))
    }

    @Test
    fun connectivityCheckAndStatusStream() {
        val handler = ConnectivityStreamHandler()
        engine.plugins.add(PluginBinding(setOf(handler)))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity, null)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val monitor = ConnectivityMonitor.getInstance()
        monitor.context = app
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        monitor.refresh()
        idle()
        val codec = StandardMethodCodec.INSTANCE
        assertEquals("wifi", call(engine, "c.b/connectivity", codec, "check"))
        assertEquals("notImplemented", call(engine, "c.b/connectivity", codec, "other"))
        val events = ArrayList<Any?>()
        listen(engine, "c.b/connectivity_status", codec, events)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED))
        monitor.refresh()
        idle()
        shadowOf(cm).setActiveNetworkInfo(null)
        monitor.refresh()
        idle()
        assertEquals(listOf("wifi", "mobile", "none"), events)
        handler.onCancel(null)
    }

    @Test
    fun screenshotSeenWhileListeningOnly() {
        engine.plugins.add(PluginBinding(setOf(ScreenshotStreamHandler(),
            BridgeChannels.plugin("c.b/comic", StandardMethodCodec.INSTANCE) { ScreenshotHandler(it) })))
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity, null)
        val events = ArrayList<Any?>()
        listen(engine, "c.b/screenshot", StandardMethodCodec.INSTANCE, events)
        val codec = StandardMethodCodec.INSTANCE
        assertEquals(null, call(engine, "c.b/comic", codec, "startListeningScreenshot"))
        val shot = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7)
        app.contentResolver.notifyChange(shot, null)
        idle()
        assertEquals(listOf(mapOf("imgPath" to "")), events)
        // A rotation detaches and reattaches the activity; the stream still listens.
        engine.activityControlSurface.detachFromActivityForConfigChanges()
        engine.activityControlSurface.attachToActivity(activity, null)
        app.contentResolver.notifyChange(shot, null)
        idle()
        assertEquals(2, events.size)
        assertEquals(null, call(engine, "c.b/comic", codec, "stopListeningScreenshot"))
        app.contentResolver.notifyChange(shot, null)
        idle()
        assertEquals(2, events.size)
        assertEquals("notImplemented", call(engine, "c.b/comic", codec, "other"))
    }
}
