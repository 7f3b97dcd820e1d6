/*
 * Exposes download starting to Flutter: calls on the JSON method channel are parsed into a
 * FlutterDownloadTask and handed to DownloadManager, which reports progress later through its
 * listeners.
 */
package app.download3

import com.bilibili.comic.intl.flutter.channels.download.FlutterDownloadTask
import app.engine.PluginBinding
import io.flutter.plugin.common.JSONMethodCodec
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import json2.JsonAccessor

class DownloadChannelHandler(provider: PluginBinding.ActivityProvider) :
    MethodChannel.MethodCallHandler {
    init {
        // Registering in init means building the handler is enough to start receiving calls; the
        // JSON codec lets JsonAccessor read the arguments.
        MethodChannel(provider.messenger, "c.b/flutter_download_requester", JSONMethodCodec.INSTANCE).setMethodCallHandler(this)
    }
    override fun onMethodCall(methodCall: MethodCall, result: MethodChannel.Result) {
        val arguments = JsonAccessor(methodCall.arguments)
        when (methodCall.method) {
            "startDownload" -> try {
                val task = FlutterDownloadTask.createFromArguments(arguments)
                DownloadManager.startDownload(task)
                // True means the task was passed on, not that it was accepted or finished;
                // startDownload drops invalid tasks silently.
                result.success(true)
            }catch (e: Exception) {
                result.error("-3", methodCall.method, "")
            }
            else -> result.error("-3", methodCall.method, "")
        }
    }
}
