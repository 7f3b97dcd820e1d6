package app.login

import android.app.Activity
import android.content.Intent
import app.context.AppContext
import app.log2.Logger2
import com.bilibili.comic.intl.R
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException

object GoogleLoginBehavior : LoginBehavior {

    /**
     * onActivityResult ignores every other request code, so this must match the code passed to
     * startActivityForResult.
     */
    private const val RC_SIGN_IN = 6467

    // A cached account counts as expired five minutes before its real expiry
    private const val TOKEN_EXPIRE_PADDING_SECONDS = -300L

    private var signInClient: GoogleSignInClient? = null
    private var callback: LoginBehavior.LoginCallback? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Local copy so this whole result is reported to one callback.
        val callback = callback
        if (requestCode == RC_SIGN_IN) {
            // No data or no account extra is a failure.
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            // Any exception from getResult(), not only ApiException, is logged and passed to onFailure.
            try {
                val account = task.getResult(ApiException::class.java)
                Logger2.debug("GoogleLoginBehavior", "handleSignInResult idToken received")
                callback?.onSuccess(account.idToken)
            } catch (e: Exception) {
                e.printStackTrace()
                Logger2.error("GoogleLoginBehavior", "handleSignInResult#failure", e)
                callback?.onFailure(e)
            }
        }
    }

    override fun logout(activity: Activity, logoutCallback: LoginBehavior.LogoutCallback?) {
        try {
            // false keeps an existing client; one is built only if none exists yet.
            initSignInClient(activity, false)
            signInClient?.signOut()
            signInClient?.revokeAccess()
            // Reached only if both calls return; if either throws, the callback is never called.
            logoutCallback?.onSuccess()
        } catch (e: Exception) {
            Logger2.warn("GoogleLoginBehavior", "google sign out fail , error: $e")
        }
    }

    override fun login(activity: Activity, loginCallback: LoginBehavior.LoginCallback?) {
        callback = loginCallback
        var account: GoogleSignInAccount? = null
        var curTime = 0L
        account = GoogleSignIn.getLastSignedInAccount(activity)
        if (account != null) {
            // In seconds, to compare with the expiry; stays 0 when there is no account.
            curTime = System.currentTimeMillis() / 1000
        }
        // Example: with an expiry of 10_000 the account counts as expired from curTime 9_700 on, 300
        // seconds early (the SDK's isExpired: its expiry is not public).
        val accessTokenAlreadyExpired = account == null || account!!.isExpired

        if (accessTokenAlreadyExpired) {
            // Forced, so every sign-in builds a new client from the current options.
            initSignInClient(activity, true)
            val client = signInClient!!
            val signInIntent = client.signInIntent
            activity.startActivityForResult(signInIntent, RC_SIGN_IN)
        } else {
            Logger2.info("GoogleLoginBehavior", "google has already sign in")
            // Read again; the check above found an account, so !! expects one here.
            val account1: GoogleSignInAccount? = GoogleSignIn.getLastSignedInAccount(activity)
            callback?.onSuccess(account1!!.idToken)
        }
    }

    private fun initSignInClient(activity: Activity, forceInit: Boolean) {
        if (signInClient == null || forceInit) {
            val webClientId = AppContext.getApplication()!!.getString(R.string.web_client_id)
            // Throws if the defaults already name a different server client id.
            val options = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestIdToken(webClientId)
                    .requestEmail()
                    .build()
            signInClient = GoogleSignIn.getClient(activity, options)
        }
    }

}
