package app.login

import android.app.Activity
import android.content.Intent
import app.log2.Logger2
import b9.a_2
import b9.e_2
import b9.f_2
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import dc.g_2

object FacebookLoginBehavior : LoginBehavior {

    /**
     * Must be the same manager passed to registerCallback, since onActivityResult forwards results
     * through it.
     */
    private var callbackManager: e_2 = ub.e_2()
    /**
     * Overwritten by each login() call, so a later result goes to the latest caller's callback.
     */
    private var callback: LoginBehavior.LoginCallback2? = null
    private var loginResult: a_2? = null

    init {
        LoginManager.getInstance().apply {
            registerCallback(callbackManager, object : f_2<g_2?> {
                override fun onSuccess(result: g_2?) {
                    val token = result?.a
                    // A missing token reports failure but leaves any earlier cached result in
                    // place.
                    if (token == null) {
                        callback?.onFailure(IllegalStateException("FaceBookCallback onSuccess with null loginResult or accessToken !"))
                        return
                    }

                    // An empty token or a true d() clears the cache, so the next login() opens the
                    // dialog again.
                    if (token.x.isNullOrEmpty()) {
                        loginResult = null
                        callback?.onFailure(IllegalStateException("FaceBookCallback onSuccess with empty accessToken.token !"))
                        return
                    }

                    if (token.d()) {
                        loginResult = null
                        callback?.onFailure(IllegalStateException("FaceBookCallback onSuccess with expired accessToken !"))
                        return
                    }

                    // Cached only once every check passes; login() returns it without the dialog
                    // while a_2.c() is true.
                    loginResult = token
                    Logger2.debug("FaceBookLoginBehavior", "FaceBook Login\r\n" +
                            "FaceBookCallback#onSuccess \r\n" +
                            "applicationId: ${token.A} \r\n" +
                            "userId: ${token.B}")
                    callback?.onSuccess2(loginResult!!.x)
                }

                override fun a() {
                    Logger2.debug("FaceBookLoginBehavior", "FaceBookCallback#onCancel")
                    callback?.onFailure(IllegalStateException("FaceBookCallback canceled"))
                }

                override fun b(error: FacebookException) {
                    Logger2.info("FaceBookLoginBehavior", "FaceBookCallback#onError Exception:$error")
                    callback?.onFailure(error)
                }
            })
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        callbackManager.a(requestCode, resultCode, data)
    }

    override fun login(activity: Activity, loginCallback: LoginBehavior.LoginCallback2?) {
        callback = loginCallback
        val loggedToFacebook = a_2.c() && loginResult != null && !loginResult!!.x.isNullOrEmpty()
        if (loggedToFacebook) {
            Logger2.info("FaceBookLoginBehavior", "faceBook has already sign in")
            callback?.onSuccess2(loginResult!!.x)
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, mutableListOf("email"))
        }
    }

    /**
     * The callback is always notified, and the cache is cleared so the next login() starts fresh.
     */
    override fun logout(activity: Activity, logoutCallback: LoginBehavior.LogoutCallback?) {
        LoginManager.getInstance().logOut()
        loginResult = null
        logoutCallback?.onSuccess()
    }

}
