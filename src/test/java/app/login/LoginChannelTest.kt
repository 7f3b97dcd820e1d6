package app.login

import android.app.Activity
import android.content.Intent
import android.os.HandlerThread
import app.bridge.BridgeChannels
import app.bridge.BridgeChannels.call
import app.bridge.LoginCallHandler
import app.bridge.PluginActivityResultListener
import app.context.AppContext
import app.engine.PluginBinding
import app.google.GoogleApps
import com.facebook.AccessToken
import com.facebook.login.LoginClient
import com.facebook.login.LoginFragment
import com.facebook.login.LoginManager
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.SignInAccount
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity
import com.google.android.gms.auth.api.signin.internal.Storage
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.StandardMethodCodec
import org.junit.Assert.assertEquals
import org.junit.After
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
        // As a device with Google's apps starts the app: the Facebook SDK's init provider runs.
        GoogleApps.install(GoogleApps.PLAY_SERVICES, GoogleApps.PLAY_STORE)
        Robolectric.setupContentProvider(com.facebook.internal.FacebookInitProvider::class.java)
        val app = RuntimeEnvironment.getApplication()
        AppContext.attach(app)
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

    @After
    fun tearDown() {
        // Play services' API thread is process-wide: what a sign-out queued there runs while this test's app is up.
        Thread.getAllStackTraces().keys.filterIsInstance<HandlerThread>().filter { it.name == "GoogleApiHandler" }.forEach { shadowOf(it.looper).idle() }
    }

    @Test
    fun googleLoginSignsInThroughTheHubThenUsesTheStoredAccount() {
        var answer: Any? = null
        engine.dartExecutor.dartSide.invokeMethod("c.b/login", codec, "googleLogin", null, result { answer = it })
        BridgeChannels.idle()
        val signIn = shadowOf(activity).nextStartedActivityForResult
        assertEquals(6467, signIn.requestCode)
        // The SDK's sign-in screen asks Play services (not here); their answer carries the account.
        val hub = Robolectric.buildActivity(SignInHubActivity::class.java, signIn.intent).setup().get()
        val account = GoogleSignInAccount.zaa("1", "fresh", "a@example.com", null, null, null, null, System.currentTimeMillis() / 1000 + 3600, "1", emptySet())
        val signInAccount = SignInAccount::class.java.getDeclaredConstructor(String::class.java, GoogleSignInAccount::class.java, String::class.java)
            .apply { isAccessible = true }.newInstance("a@example.com", account, "1")
        shadowOf(hub).receiveResult(shadowOf(hub).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().putExtra("signInAccount", signInAccount))
        for (i in 1..100) if (!hub.isFinishing) Thread.sleep(20).also { BridgeChannels.idle() } // it answers once its loader has run
        engine.activityControlSurface.onActivityResult(6467, shadowOf(hub).resultCode, shadowOf(hub).resultIntent)
        BridgeChannels.idle()
        assertEquals(mapOf("token" to "fresh", "success" to "0"), answer)

        // Stored by the hub: the next login answers without the sign-in screen, until sign-out.
        assertEquals(mapOf("token" to "fresh", "success" to "0"), call(engine, "c.b/login", codec, "googleLogin"))
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertNull(call(engine, "c.b/login", codec, "logoutThirdParty"))
        assertNull(Storage.getInstance(activity).savedDefaultGoogleSignInAccount)
    }

    @Test
    fun googleLoginCancelledAnswersFailure() {
        var answer: Any? = null
        engine.dartExecutor.dartSide.invokeMethod("c.b/login", codec, "googleLogin", null, result { answer = it })
        BridgeChannels.idle()
        engine.activityControlSurface.onActivityResult(6467, Activity.RESULT_CANCELED, null)
        BridgeChannels.idle()
        assertEquals(mapOf("token" to "", "success" to "-1", "msg" to "8: "), answer)
    }

    @Test
    fun facebookLoginThroughCallbackManagerThenCached() {
        var answer: Any? = null
        engine.dartExecutor.dartSide.invokeMethod("c.b/login", codec, "facebookLogin", null, result { answer = it })
        BridgeChannels.idle()
        val login = shadowOf(activity).nextStartedActivityForResult
        assertEquals(64206, login.requestCode)
        // The SDK's login screen answers its request with the token.
        val request = login.intent.getBundleExtra(LoginFragment.REQUEST_KEY)!!.getParcelable<LoginClient.Request>(LoginFragment.EXTRA_REQUEST)!!
        val token = AccessToken("fb-tok", request.applicationId, "u1", request.permissions, null, null, null, null, null, null)
        engine.activityControlSurface.onActivityResult(64206, Activity.RESULT_OK,
            Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token)))
        BridgeChannels.idle()
        assertEquals("fb-tok", (answer as Map<*, *>?)!!["token"])

        // Active token cached: answered without the dialog.
        assertEquals("fb-tok", (call(engine, "c.b/login", codec, "facebookLogin") as Map<*, *>)["token"])
        assertNull(shadowOf(activity).nextStartedActivityForResult)

        assertNull(call(engine, "c.b/login", codec, "logoutThirdParty"))
        assertNull(AccessToken.getCurrentAccessToken())
        engine.dartExecutor.dartSide.invokeMethod("c.b/login", codec, "facebookLogin", null, result { answer = it })
        BridgeChannels.idle()
        engine.activityControlSurface.onActivityResult(64206, Activity.RESULT_CANCELED, null)
        BridgeChannels.idle()
        assertEquals("FaceBookCallback canceled", (answer as Map<*, *>)["msg"])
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
