package app.bridge

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.net.Uri
import android.provider.MediaStore
import app.bridge.BridgeChannels.idle
import app.engine.ActivityAwarePlugin
import app.engine.PluginBinding
import com.yalantis.ucrop.UCropActivity
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ImagePickerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var engine: FlutterEngine
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        engine = FlutterEngine(app, null, false)
        // As MiscPlugin(1) does: the channel with the standard codec, and the handler's result
        // listener on the activity once one is attached.
        engine.plugins.add(PluginBinding(setOf(object : ActivityAwarePlugin {
            var handler: ImagePickerCallHandler? = null
            override fun attachToEngine(binding: PluginBinding.ActivityProvider) {
                handler = ImagePickerCallHandler(binding)
                MethodChannel(binding.messenger, "c.b/image_picker", StandardMethodCodec.INSTANCE).setMethodCallHandler(handler)
            }
            override fun registerListener() {
                handler!!.pluginBinding.activityBinding!!.addActivityResultListener(handler!!.resultListener)
            }
        })))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity, null)
    }

    @Test
    fun galleryPickAnswersAJpegCopy() {
        val answers = pick(1, 0)
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        assertEquals(4387, started.requestCode)
        val picked = File(app.cacheDir, "picked.png")
        picked.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        engine.activityControlSurface.onActivityResult(4387, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picked)))
        waitFor(answers)
        val path = answers[0] as String
        assertTrue(path, path.endsWith(".jpg") && File(path).length() > 0)
        // No uri in the result: error -5.
        val second = pick(1, 0)
        engine.activityControlSurface.onActivityResult(4387, Activity.RESULT_OK, Intent())
        idle()
        assertEquals(listOf("error -5"), second)
        // The user leaves the gallery without a pick: Dart gets null.
        val cancelled = pick(1, 0)
        engine.activityControlSurface.onActivityResult(4387, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(listOf<Any?>(null), cancelled)
    }

    @Test
    fun cameraPhotoIsCroppedWhenAsked() {
        val capture = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE), capture)
        val answers = pick(0, 1)
        val camera = shadowOf(activity).nextStartedActivityForResult
        assertEquals(4390, camera.requestCode)
        val output = camera.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        assertEquals("com.bilibili.comic.intl.fileprovider", output.authority)
        // The camera writes its photo to the file behind the shared uri.
        val photo = File(activity.getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), output.lastPathSegment!!)
        photo.outputStream().use { Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        engine.activityControlSurface.onActivityResult(4390, Activity.RESULT_OK, null)
        val crop = shadowOf(activity).nextStartedActivityForResult
        assertEquals(69, crop.requestCode)
        assertEquals(ComponentName(activity, UCropActivity::class.java), crop.intent.component)
        val cropper = Robolectric.buildActivity(UCropActivity::class.java, crop.intent).create().get()
        val cropped = shadowOf(cropper)
        assertEquals(Activity.RESULT_OK, cropped.resultCode)
        engine.activityControlSurface.onActivityResult(69, cropped.resultCode, cropped.resultIntent)
        idle()
        val path = answers[0] as String
        assertEquals(crop.intent.getParcelableExtra<Uri>("com.yalantis.ucrop.OutputUri")!!.path, path)
        assertTrue(File(path).length() > 0)
        assertEquals(40, cropped.resultIntent.getIntExtra("com.yalantis.ucrop.ImageWidth", 0))
    }

    @Test
    fun unknownSourceAndMethodAreRefused() {
        assertEquals(listOf("error -1"), pick(2, 0))
        val noSource = ArrayList<Any?>()
        call("pickImage", mapOf("isClip" to 0), noSource)
        assertEquals(listOf<Any?>("error -1"), noSource)
        val answers = ArrayList<Any?>()
        call("crop", null, answers)
        assertEquals(listOf<Any?>("notImplemented"), answers)
    }

    private fun pick(source: Int, clip: Int): MutableList<Any?> {
        val answers = ArrayList<Any?>()
        call("pickImage", mapOf("imageSource" to source, "isClip" to clip), answers)
        return answers
    }

    private fun call(method: String, args: Any?, answers: MutableList<Any?>) {
        engine.dartExecutor.dartSide.invokeMethod("c.b/image_picker", StandardMethodCodec.INSTANCE, method, args, object : MethodChannel.Result {
            override fun success(result: Any?) { answers.add(result) }
            override fun error(code: String, message: String?, details: Any?) { answers.add("error $code") }
            override fun notImplemented() { answers.add("notImplemented") }
        })
        idle()
    }

    private fun waitFor(answers: List<Any?>) {
        val end = System.currentTimeMillis() + 10_000
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            idle()
            Thread.sleep(10)
        }
    }
}
