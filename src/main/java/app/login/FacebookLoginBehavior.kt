/*
 * Signs in through the Facebook SDK and hands the resulting access token string to the caller's
 * LoginCallback. The init block registers one result handler on the SDK's LoginManager, tied to
 * this object's CallbackManager. login() stores the caller's callback, then either answers at once
 * from the cached token or opens the read-permission dialog asking for email. The dialog's outcome
 * arrives only after the host activity forwards its result to onActivityResult, which passes it to
 * the CallbackManager and on to the handler. The callback and the cached token are shared state:
 * each login() replaces the callback, and logout() clears the cache.
 */
package app.login

import android.app.Activity
import android.content.Intent
import app.log2.Logger2
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult

object FacebookLoginBehavior : LoginBehavior {

    private var callbackManager: CallbackManager = CallbackManager.Factory.create()
    /**
     * Holds the callback from the last login() call. It is never cleared, so a result that arrives
     * later goes to whichever caller logged in last.
     */
    private var callback: LoginBehavior.LoginCallback? = null
    private var loginResult: AccessToken? = null

    /**
     * Runs once, on first access to this object, so the handler is registered only once for the
     * whole process.
     */
    init {
        LoginManager.getInstance().apply {
            registerCallback(callbackManager, object : FacebookCallback<LoginResult> {
                override fun onSuccess(result: LoginResult) {
                    val token = result?.accessToken
                    if (token == null) {
                        callback?.onFailure(IllegalStateException("FaceBookCallback onSuccess with null loginResult or accessToken !"))
                        return
                    }

                    // An empty or expired token clears the cache, so the next login() opens the
                    // dialog again.
                    if (token.token.isNullOrEmpty()) {
                        loginResult = null
                        callback?.onFailure(IllegalStateException("FaceBookCallback onSuccess with empty accessToken.token !"))
                        return
                    }

                    if (token.isExpired) {
                        loginResult = null
                        callback?.onFailure(IllegalStateException("FaceBookCallback onSuccess with expired accessToken !"))
                        return
                    }

                    // Cached only once every check passes; login() returns it without the dialog
                    // while the current token is active.
                    loginResult = token
                    Logger2.debug("FaceBookLoginBehavior", "FaceBook Login\r\n" +
                            "FaceBookCallback#onSuccess \r\n" +
                            "applicationId: ${token.applicationId} \r\n" +
                            "userId: ${token.userId}")
                    callback?.onSuccess(loginResult!!.token)
                }

                override fun onCancel() {
                    Logger2.debug("FaceBookLoginBehavior", "FaceBookCallback#onCancel")
                    // A cancellation is reported through onFailure with its own message, not
                    // through a separate path.
                    callback?.onFailure(IllegalStateException("FaceBookCallback canceled"))
                }

                override fun onError(error: FacebookException) {
                    Logger2.info("FaceBookLoginBehavior", "FaceBookCallback#onError Exception:$error")
                    callback?.onFailure(error)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    override fun login(activity: Activity, loginCallback: LoginBehavior.LoginCallback?) {
        callback = loginCallback
        // Both conditions must hold: the SDK's current token is active, and onSuccess has cached a
        // non-empty token. After logout() or a failed check, the dialog opens again.
        val loggedToFacebook = AccessToken.isCurrentAccessTokenActive() && loginResult != null && !loginResult!!.token.isNullOrEmpty()
        if (loggedToFacebook) {
            Logger2.info("FaceBookLoginBehavior", "faceBook has already sign in")
            callback?.onSuccess(loginResult!!.token)
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, mutableListOf("email"))
        }
    }

    override fun logout(activity: Activity, logoutCallback: LoginBehavior.LogoutCallback?) {
        LoginManager.getInstance().logOut()
        loginResult = null
        logoutCallback?.onSuccess()
    }

}
