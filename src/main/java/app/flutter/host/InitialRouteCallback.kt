/*
 * Handles the result of pushing a fragment's initial route. On success it sets the fragment's flag
 * from a Boolean result and treats any other result as false; on error it clears the flag, so a
 * later pushInitialRoute can try again.
 */
package app.flutter.host

import android.util.Log
import com.bilibili.flutter.plugins.phoenix.ChannelResult
import com.bilibili.flutter.plugins.phoenix.PageRequest

class InitialRouteCallback(private val host: PhoenixFlutterFragment, private val route: PageRequest) : ChannelResult<Any?>() {
    override fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        host.setInitialRoutePushed(false)

        Log.e("PhoenixFlutterActivity",
                "error on push initial route ${route.name}!!\n" +
                        "code:$errorCode, msg:$errorMessage, details:$errorDetails")
    }

    override fun onSuccess(result: Any?) {
        Log.d("PhoenixFlutterActivity", "initial route ${route.name} did push: $result")

        host.setInitialRoutePushed(result as? Boolean ?: false)
    }
}
