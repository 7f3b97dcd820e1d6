package app.plugins

import android.app.Activity
import android.content.Intent
import app.comic.ChannelRegistryProvider
import app.engine.PluginBinding
import app.util.WireFormatUtil
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.StandardMethodCodec
import json2.FacebookShareHelper
import json2.ShareCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class PluginRegistryTest {

    @Test
    fun theStartRegistersEveryBridgeChannelOnceWithItsCodecAndHandsOnActivityResults() {
        val engine = FlutterEngine(RuntimeEnvironment.getApplication(), null, false)
        WireFormatUtil.registerPluginIfAbsent(engine, ChannelRegistryProvider)
        val binding = engine.plugins.get(PluginBinding::class.java)
        WireFormatUtil.registerPluginIfAbsent(engine, ChannelRegistryProvider)
        assertSame(binding, engine.plugins.get(PluginBinding::class.java))

        val dart = engine.dartExecutor.dartSide
        for (channel in listOf("c.b/basic", "c.b/download_transporter", "c.b/reader_download", "c.b/settings", "c.b/apm",
                "c.b/flutter_download_requester", "c.b/flutter_download_receiver")) {
            assertSame(channel, JSONMethodCodec.INSTANCE, dart.codecOf(channel))
        }
        for (channel in listOf("c.b/login", "c.b/pay", "c.b/comic", "c.b/image_picker", "c.b/connectivity",
                "c.b/connectivity_status", "c.b/screenshot", "c.b/event_reader_download")) {
            assertSame(channel, StandardMethodCodec.INSTANCE, dart.codecOf(channel))
        }

        // With an activity attached, the share listener gets the Twitter share's result.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity, null)
        val answers = ArrayList<String>()
        FacebookShareHelper.shareMode = 2
        FacebookShareHelper.shareCallback = object : ShareCallback {
            override fun onSuccess(url: String?) { answers.add("success") }
            override fun onCancel() { answers.add("cancel") }
            override fun onError() { answers.add("error") }
        }
        val posted = Intent().putExtra("content_view_result:data", "{\"isTweetPosted\":true}")
        engine.activityControlSurface.onActivityResult(8756, Activity.RESULT_OK, posted)
        engine.activityControlSurface.onActivityResult(8756, Activity.RESULT_OK, posted)
        assertEquals(listOf("success"), answers)
        engine.activityControlSurface.detachFromActivity()
    }
}
