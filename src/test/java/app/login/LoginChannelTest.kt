package app.login

import android.app.Activity
import android.content.Intent
import app.bridge.BridgeChannels
import app.bridge.BridgeChannels.call
import app.bridge.LoginCallHandler
import app.bridge.PluginActivityResultListener
import app.context.AppContext
import app.engine.PluginBinding
import com.facebook.AccessToken
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LoginChannelTest {
    private val codec = StandardMethodCodec.INSTANCE
    private lateinit var engine: FlutterEngine
    private lateinit var activity: Activity

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        AppContext.attach(app)
        GoogleSignIn.setLastSignedInAccount(null)
        LoginManager.getInstance().logOut()
        FacebookLoginBehavior.logout(Robolectric.buildActivity(Activity::class.java).get(), null)
        LoginRequestCodes.requestCode = null
        engine = FlutterEngine(app, null, false)
        lateinit var provider: PluginBinding.ActivityProvider
        lateinit var handler: LoginCallHandler
        engine.plugins.add(PluginBinding(setOf(BridgeChannels.plugin("c.b/login", codec) {
            provider = it
            LoginCallHandler(it).also { h -> handler = h }
        })))
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        engine.activityControlSurface.attachToActivity(activity, null)
        // As AuthPaymentPlugin.registerListener does once the activity is attached.
        provider.activityBinding!!.addActivityResultListener(PluginActivityResultListener(handler))
    }

    private fun startedRequestCode() = shadowOf(activity).nextStartedActivityForResult.requestCode

    @Test
    fun googleLoginUsesCachedAccountElseSignInIntent() {
        val now = System.currentTimeMillis() / 1000
        GoogleSignIn.setLastSignedInAccount(GoogleSignInAccount("cached", now + 3600))
        assertEquals(mapOf("token" to "cached", "success" to "0"), call(engine, "c.b/login", codec, "googleLogin"))

        // Within the 300 s padding the cached account counts as expired: sign-in goes out.
        GoogleSignIn.setLastSignedInAccount(GoogleSignInAccount("old", now + 200))
        assertEquals("none", call(engine, "c.b/login", codec, "googleLogin"))
        assertEquals(6467, startedRequestCode())
        engine.activityControlSurface.onActivityResult(6467, Activity.RESULT_CANCELED, null)
        BridgeChannels.idle()

        var answer: Any? = null
        engine.dartExecutor.dartSide.invokeMethod("c.b/login", codec, "googleLogin", null, result { answer = it })
        BridgeChannels.idle()
        assertEquals(6467, startedRequestCode())
        val data = Intent().putExtra("googleSignInAccount", GoogleSignInAccount("fresh", now + 3600))
        engine.activityControlSurface.onActivityResult(6467, Activity.RESULT_OK, data)
        BridgeChannels.idle()
        assertEquals(mapOf("token" to "fresh", "success" to "0"), answer)
    }

    @Test
    fun googleLoginCancelledAnswersFailure() {
        var answer: Any? = null
        engine.dartExecutor.dartSide.invokeMethod("c.b/login", codec, "googleLogin", null, result { answer = it })
        BridgeChannels.idle()
        engine.activityControlSurface.onActivityResult(6467, Activity.RESULT_CANCELED, null)
        BridgeChannels.idle()
        assertEquals(mapOf("token" to "", "success" to "-1", "msg" to "12501: Sign in cancelled"), answer)
    }

    @Test
    fun facebookLoginThroughCallbackManagerThenCached() {
        var answer: Any? = null
        engine.dartExecutor.dartSide.invokeMethod("c.b/login", codec, "facebookLogin", null, result { answer = it })
        BridgeChannels.idle()
        val code = startedRequestCode()
        engine.activityControlSurface.onActivityResult(code, Activity.RESULT_OK,
            Intent().putExtra("access_token", "fb-tok").putExtra("user_id", "u1"))
        BridgeChannels.idle()
        assertEquals("fb-tok", (answer as Map<*, *>?)!!["token"])

        // Active token cached: answered without the dialog.
        assertEquals("fb-tok", (call(engine, "c.b/login", codec, "facebookLogin") as Map<*, *>)["token"])
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        assertNull(call(engine, "c.b/login", codec, "logoutThirdParty"))
        assertNull(AccessToken.getCurrentAccessToken())
        assertEquals("none", call(engine, "c.b/login", codec, "facebookLogin"))
        engine.activityControlSurface.onActivityResult(startedRequestCode(), Activity.RESULT_CANCELED, null)
    }

    @Test
    fun loginStateChangeStoresMid() {
        assertNull(call(engine, "c.b/login", codec, "onLoginStateChange", mapOf("loginState" to true, "mid" to 7)))
        assertEquals(7, LoginRequestCodes.requestCode)
        call(engine, "c.b/login", codec, "onLoginStateChange", mapOf("loginState" to false))
        assertEquals(-1, LoginRequestCodes.requestCode)
    }

    private fun result(onSuccess: (Any?) -> Unit) = object : io.flutter.plugin.common.MethodChannel.Result {
        override fun success(result: Any?) = onSuccess(result)
        override fun error(code: String, message: String?, details: Any?) = onSuccess("error $code")
        override fun notImplemented() = onSuccess("notImplemented")
    }
}
