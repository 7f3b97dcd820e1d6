/*
 * Runs one download synchronously: it skips tasks already in state 5, marks the task started,
 * executes a GET on the shared client, and passes the response, body or failure to the BridgeHost
 * callbacks, returning an empty map.
 */
package app.download2

import android.os.SystemClock
import com.bilibili.lib.downloader.core.DownloadError
import com.bilibili.lib.rpc.track.model.CallType
import java.util.concurrent.Callable
import app.rpc.RpcEnvelope
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import tags.CallTypeTag
import tags.TrackTag

/**
 * 封装单个下载任务的启动、执行和结果处理。
 *
 * @param download 回调接口，用于状态更新和文件保存
 * @param task 下载任务信息
 */
class DownloadTask(
    private val download: BridgeHost,
    private val task: DownloadTaskInfo
) : Callable<HashMap<Any, Any>> {

    override fun call(): HashMap<Any, Any> {
        val callback = download
        val taskInfo = task

        if (taskInfo.isFinished()) {
            callback.onAlreadyFinished(taskInfo)
            return HashMap()
        }

        // State 1 and the start time are set before onStart, so callbacks see a running task.
        taskInfo.state = 1
        taskInfo.startTime = SystemClock.elapsedRealtime()
        callback.onStart(taskInfo)

        var call: Call? = null
        var response: Response? = null

        try {
            val builder = Request.Builder()
            builder.url(taskInfo.url)
            val attrs = RpcEnvelope()
            // The request tag is an RpcEnvelope, stored under the Any class key, carrying call
            // type IMAGE.
            attrs.attributes["call_tag"] = CallTypeTag(CallType.IMAGE)
            builder.tag(Any::class.java, attrs)
            val req = builder.build()
            call = DownloadClientHolder.instance.newCall(req)
            val realCall: Call = call

            val newResp = realCall.execute()
            response = newResp

            // A call canceled during execution is reported as already finished, not as an error.
            if (realCall.isCanceled()) {
                callback.onAlreadyFinished(taskInfo)
            } else {
                val trackTag = attrs.attributes["track_tag"] as? TrackTag
                taskInfo.note = ""
                callback.onResponse(taskInfo, newResp)
                taskInfo.state = 2

                // A null body stops the task with error code 1102 before the status check and the
                // save.
                val body: ResponseBody = newResp.body() ?: throw DownloadError(1102, "HTTP response body is null")

                if (newResp.code() != 200) {
                    // onBadStatus 不会正常返回
                    callback.onBadStatus(newResp)
                }
                callback.saveBody(taskInfo, body)
            }
        } catch (e: Exception) {
            callback.onError(taskInfo, e.message)
        } finally {
            // Runs on every path: the body is closed and the call cancelled even after a failure.
            response?.body()?.close()
            call?.cancel()
        }

        return HashMap()
    }
}
