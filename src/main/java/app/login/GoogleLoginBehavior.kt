package app.login

import android.app.Activity
import android.content.Intent
import app.context.AppContext
import app.log2.Logger2
import bf.h_2
import bf.n_2
import com.bilibili.comic.intl.R
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.b_2
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.Scope
import com.google.android.gms.common.api.Status
import hg.g_2
import hg.j_2
import java.util.ArrayList
import java.util.HashSet
import java.util.Objects

object GoogleLoginBehavior : LoginBehavior {

    /**
     * onActivityResult ignores every other request code, so this must match the code passed to
     * startActivityForResult.
     */
    private const val RC_SIGN_IN = 6467

    // A cached account counts as expired five minutes before its real expiry
    private const val TOKEN_EXPIRE_PADDING_SECONDS = -300L

    private var signInClient: GoogleSignInClient? = null
    private var callback: LoginBehavior.LoginCallback2? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Local copy so this whole result is reported to one callback.
        val callback = callback
        if (requestCode == RC_SIGN_IN) {
            // No data or no account extra is a failure; an account extra alone means success,
            // whatever status is stored.
            val result = if (data == null) {
                af.a_2(null, Status.A)
            } else {
                val status = data.getParcelableExtra<Status>("googleSignInStatus")
                val signInAccount = data.getParcelableExtra<GoogleSignInAccount>("googleSignInAccount")
                if (signInAccount == null) {
                    af.a_2(null, status ?: Status.A)
                } else {
                    af.a_2(signInAccount, Status.y)
                }
            }
            val resultAccount = result.u
            val task: g_2<GoogleSignInAccount> = if (result.t.I() && resultAccount != null) {
                j_2.f(resultAccount)
            } else {
                j_2.e(gf.b_2.a(result.t))
            }
            // Any exception from m(), not only ApiException, is logged and passed to onFailure.
            try {
                val account = task.m(ApiException::class.java)
                Logger2.debug("GoogleLoginBehavior", "handleSignInResult idToken received")
                callback?.onSuccess2(account.v)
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
            signInClient?.e()
            signInClient?.d()
            // Reached only if both calls return; if either throws, the callback is never called.
            logoutCallback?.onSuccess()
        } catch (e: Exception) {
            Logger2.warn("GoogleLoginBehavior", "google sign out fail , error: $e")
        }
    }

    override fun login(activity: Activity, loginCallback: LoginBehavior.LoginCallback2?) {
        callback = loginCallback
        var account: GoogleSignInAccount? = null
        var curTime = 0L
        n_2.b(activity).also {
            synchronized(it) {
                account = it.b
            }
        }
        if (account != null) {
            // In seconds, to compare with A; stays 0 when there is no account.
            curTime = System.currentTimeMillis() / 1000
        }
        // Example: with A = 10_000 the account counts as expired from curTime 9_700 on, 300
        // seconds early.
        val accessTokenAlreadyExpired = account == null || curTime >= account!!.A + TOKEN_EXPIRE_PADDING_SECONDS

        if (accessTokenAlreadyExpired) {
            // Forced, so every sign-in builds a new client from the current options.
            initSignInClient(activity, true)
            val client = signInClient!!
            val signInIntent = run {
                val opts = client.d
                when (b_2.a[client.f() - 1]) {
                    1 -> {
                        h_2.a.a("getFallbackSignInIntent()")
                        h_2.a(client.a, opts).apply { action = "com.google.android.gms.auth.APPAUTH_SIGN_IN" }
                    }
                    2 -> h_2.a(client.a, opts)
                    else -> {
                        h_2.a.a("getNoImplementationSignInIntent()")
                        h_2.a(client.a, opts).apply { action = "com.google.android.gms.auth.NO_IMPL" }
                    }
                }
            }
            activity.startActivityForResult(signInIntent, RC_SIGN_IN)
        } else {
            Logger2.info("GoogleLoginBehavior", "google has already sign in")
            // Read again under the same lock; the check above found an account, so !! expects one
            // here.
            val loggedToGoogle1 = n_2.b(activity)
            val account1: GoogleSignInAccount? = synchronized(loggedToGoogle1) {
                loggedToGoogle1.b
            }
            callback?.onSuccess2(account1!!.v)
        }
    }

    private fun initSignInClient(activity: Activity, forceInit: Boolean) {
        if (signInClient == null || forceInit) {
            val defaultOptions = GoogleSignInOptions.E
            Objects.requireNonNull(defaultOptions, "null reference")
            val scopes: MutableSet<Scope> = HashSet(defaultOptions.u)
            val webClientId = AppContext.getApplication().getString(R.string.web_client_id)
            com.google.android.gms.common.internal.a_2.e(webClientId)
            // Throws if the defaults already name a different server client id.
            com.google.android.gms.common.internal.a_2.b(
                    defaultOptions.z == null || defaultOptions.z == webClientId,
                    "two different server client ids provided")
            scopes.add(GoogleSignInOptions.G)
            if (scopes.contains(GoogleSignInOptions.J)) {
                val scope = GoogleSignInOptions.I
                if (scopes.contains(scope)) {
                    scopes.remove(scope)
                }
            }
            // Never empty here since G was just added, so H is always included.
            if (defaultOptions.v == null || !scopes.isEmpty()) {
                scopes.add(GoogleSignInOptions.H)
            }
            // Copies the defaults' other fields, swapping in the adjusted scopes and the resource
            // web client id.
            val options = GoogleSignInOptions(3, ArrayList(scopes), defaultOptions.v, true,
                    defaultOptions.x, defaultOptions.y, webClientId, defaultOptions.A,
                    GoogleSignInOptions.K(defaultOptions.B), defaultOptions.C)
            signInClient = GoogleSignInClient(activity, options)
        }
    }

}
