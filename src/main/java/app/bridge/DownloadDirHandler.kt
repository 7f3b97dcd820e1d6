/*
 * Answers the Dart "getDownloadDir" call with the absolute path of a "down" entry under the app's
 * internal files directory, and answers any other method with error code "1".
 */
package app.bridge

import app.context.AppContext
import app.engine.PluginBinding.ActivityProvider
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.io.File

class DownloadDirHandler(binding: ActivityProvider) :
    MethodChannel.MethodCallHandler {
    override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
        try {
            if ("getDownloadDir" == call.method) {
                // Only the path is built; the directory is not created here. Any exception,
                // including the !! on a null application, becomes error "1" naming the method.
                result.success(
                    File(
                        AppContext.getApplication()!!.filesDir.absolutePath,
                        "down"
                    ).absolutePath
                )
            } else {
                result.error("1", "not support channel method error", null)
            }
        } catch (e: Exception) {
            result.error("1", "channel method error,method is " + call.method, null)
        }
    }

}
