package app.download3

import com.bilibili.comic.intl.flutter.channels.download.FlutterDownloadTask
import n3.FlutterChannel
import json2.JsonAccessor
import xk.f_2
import xk.i_2
import xk.j_2

class DownloadChannelHandler(provider: FlutterChannel.Provider) :
    j_2.c_2 {
    init {
        // Registers this handler on the channel as soon as it is constructed.
        j_2(provider.getBinaryMessenger(), "c.b/flutter_download_requester", f_2.a).b(this)
    }
    override fun onMethodCall(methodCall: i_2, result: j_2.d_2) {
        val arguments = JsonAccessor(methodCall.b)
        when (methodCall.a) {
            "startDownload" -> try {
                val task = FlutterDownloadTask.parseFlutterDownloadTask(arguments)
                DownloadManager.startDownload(task)
                // True means only that the call returned. Invalid tasks are dropped silently by
                // startDownload.
                result.a(true)
            }catch (e: Exception) {
                // Parse or start errors reply "-3" with the method name, the same reply as unknown
                // methods.
                result.b("-3", methodCall.a, "")
            }
            else -> result.b("-3", methodCall.a, "")
        }
    }
}
