/*
 * Handles third-party login calls from Dart. Each login call points one lazily created
 * ThirdPartyLoginManager at a provider behavior, then starts login with a callback that replies to
 * the Dart result once. "logoutThirdParty" walks both providers and switches the shared manager's
 * behavior before each logout, so the manager ends on the last provider. Login and logout calls
 * answer null at once when no activity is attached.
 */
package app.bridge

import app.log2.Logger2
import app.login.FacebookLoginBehavior
import app.login.GoogleLoginBehavior
import app.login.LoginBehavior
import app.login.LoginRequestCodes
import app.login.ThirdPartyLoginManager
import app.engine.PluginBinding.ActivityProvider
import dispatch.Dispatcher
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import json2.JsonAccessor

class LoginCallHandler(val pluginBinding: ActivityProvider) :
    MethodChannel.MethodCallHandler {
    private var loginManager: ThirdPartyLoginManager? = null

    fun getLoginManager(): ThirdPartyLoginManager {
        // Created on first use and then reused, so the behavior set by one call stays until a
        // later call changes it.
        return loginManager ?: ThirdPartyLoginManager().also { loginManager = it }
    }

    val loginChannelListener: PluginActivityResultListener =
        PluginActivityResultListener(
            this
        )

    private val loginProviders: List<LoginBehavior> by lazy {
        listOf(
            GoogleLoginBehavior,
            FacebookLoginBehavior
        )
    }
    val dispatcher = Dispatcher()

    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        Logger2.debug("DartMessenger", "handling method " + call.method + ", " + call.arguments)
        val arguments = JsonAccessor(call.arguments)
        when (call.method) {
            "googleLogin" -> {
                // With no activity, this answers null and returns. Otherwise the reply is sent
                // later by GoogleLoginCallback.
                pluginBinding.activity ?: return result.success(null)
                val activity = pluginBinding.activity!!
                val loginManager = getLoginManager()
                loginManager.setBehavior(GoogleLoginBehavior)
                loginManager.login(activity,
                    GoogleLoginCallback(result))
            }
            "facebookLogin" -> {
                pluginBinding.activity ?: return result.success(null)
                val activity = pluginBinding.activity!!
                val loginManager = getLoginManager()
                loginManager.setBehavior(FacebookLoginBehavior)
                loginManager.login(activity,
                    FacebookLoginCallback(result))
            }
            "logoutThirdParty" -> {
                pluginBinding.activity ?: return result.success(null)
                val activity = pluginBinding.activity!!
                for (behavior in loginProviders) {
                    getLoginManager().setBehavior(behavior)
                    // A provider is skipped if the manager reports no behavior after it was set.
                    val behavior1 = getLoginManager().behavior ?: continue
                    behavior1.logout(activity, null)
                }
                // Answered once every provider's logout has been called.
                result.success(null)
            }
            "onLoginStateChange" -> {
                val loginState = arguments.getBoolean("loginState", false)
                val mid = arguments.getIntOrDefault("mid", -1)
                val requestCode = LoginRequestCodes.requestCode
                // LoginRequestCodes.requestCode equals mid afterwards in all cases. For example, a
                // stored 5 with mid 7 stores 7, and a missing mid stores -1.
                if (requestCode == null || requestCode != mid) {
                    LoginRequestCodes.requestCode = null
                    LoginRequestCodes.requestCode = mid
                }
                result.success(null)
            }
            else -> result.notImplemented()
        }
    }
}
