/*
 * Turns a Facebook login outcome into one reply on the Dart result: "success" is "0" with the
 * token, or "-1" with an empty token and a message. The finished flag lets only the first
 * onSuccess or onFailure reply; later calls are dropped, though onFailure still logs.
 */
package app.bridge

import app.log2.Logger2
import app.login.LoginBehavior
import io.flutter.plugin.common.MethodChannel

class FacebookLoginCallback(
    private val result: MethodChannel.Result
) : LoginBehavior.LoginCallback {
    private var finished = false

    override fun onSuccess(token: String?) {
        if (finished) {
            return
        }
        finished = true
        // A null or empty token counts as a failure with "unknown error".
        if (null != token && token.isNotEmpty()) {
            result.success(mapOf("token" to token, "success" to "0"))
        } else {
            result.success(mapOf("token" to "", "success" to "-1", "msg" to "unknown error"))
        }
    }

    override fun onFailure(e: Exception?) {
        Logger2.error("facebook login fail ,case by $e")
        if (finished) {
            return
        }
        finished = true
        // A null exception, or one without a message, gives "login fail".
        val errorMsg = e?.message ?: "login fail"
        result.success(mapOf("token" to "", "success" to "-1", "msg" to errorMsg))
    }

}
