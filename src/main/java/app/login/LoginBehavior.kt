/*
 * Defines the contract each sign-in provider implements. login() reports a token or an exception
 * through LoginCallback, the host activity forwards its results through onActivityResult, and
 * logout() reports through LogoutCallback.
 */
package app.login

import android.app.Activity
import android.content.Intent

interface LoginBehavior {

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?)

    fun logout(activity: Activity, logoutCallback: LogoutCallback?)

    fun login(activity: Activity, loginCallback: LoginCallback?)

    interface LoginCallback {
        fun onSuccess(token: String?)
        fun onFailure(exception: Exception?)
    }

    interface LogoutCallback {
        fun onSuccess()
    }

}
