/*
 * Two channel result handlers that only log the outcome of an "originalPush" call for one route;
 * neither changes any state. PhoenixFlutterFragment.pushRoute uses PushRouteCallback and
 * BaseFlutterActivity.pushRouteIfReady uses OriginalPushCallback, so a failed push shows up only
 * in the log.
 */
package app.flutter.host

import android.util.Log
import com.bilibili.flutter.plugins.phoenix.ChannelResult
import com.bilibili.flutter.plugins.phoenix.PageRequest

class PushRouteCallback(private val route: PageRequest) : ChannelResult<Any?>() {
    override fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Log.e("PhoenixFlutterActivity",
                "error on push route ${route.name}!!\n" +
                        "code:$errorCode, msg:$errorMessage, details:$errorDetails")
    }

    override fun onSuccess(result: Any?) {
        Log.d("PhoenixFlutterActivity", "new route ${route.name} did push: $result")
    }
}

class OriginalPushCallback(private val route: PageRequest) : ChannelResult<Any?>() {
    override fun onError(errorCode: String, errorMessage: String?, errorDetails: Any?) {
        Log.e("PhoenixFlutterActivity",
                "error on push route ${route.name}!!\n" +
                        "code:$errorCode, msg:$errorMessage, details:$errorDetails")
    }

    override fun onSuccess(result: Any?) {
        Log.d("PhoenixFlutterActivity", "new route ${route.name} did push: $result")
    }
}
