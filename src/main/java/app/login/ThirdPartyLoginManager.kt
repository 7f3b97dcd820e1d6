/*
 * Forwards login, logout and activity results to whichever LoginBehavior is currently set, so
 * callers can switch providers at runtime. While none is set, every call is ignored.
 */
package app.login

import android.app.Activity
import android.content.Intent
import app.log2.Logger2

class ThirdPartyLoginManager : LoginBehavior {

    /**
     * As a public JvmField, Java code can assign this directly, which skips the logging in
     * setBehavior.
     */
    @JvmField
    var behavior: LoginBehavior? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        behavior?.onActivityResult(requestCode, resultCode, data)
    }

    override fun logout(activity: Activity, logoutCallback: LoginBehavior.LogoutCallback?) {
        behavior?.logout(activity, logoutCallback)
    }

    override fun login(activity: Activity, loginCallback: LoginBehavior.LoginCallback?) {
        behavior?.login(activity, loginCallback)
    }

    /**
     * Logs the class only for a non-null behavior; passing null clears the delegate.
     */
    fun setBehavior(newBehavior: LoginBehavior?) {
        newBehavior?.let {
            Logger2.log("ThirdPartyLoginManager current behavior:" + newBehavior.javaClass)
        }
        behavior = newBehavior
    }

}
