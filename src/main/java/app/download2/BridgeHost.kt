package app.download2

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import app.flutter.event.DownloadEventDispatcher
import app.log2.Logger2
import com.bilibili.lib.downloader.core.DownloadError
import okhttp3.Response
import okhttp3.ResponseBody
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

/**
 * The reader's image downloads (`c.b/reader_download`): the tasks in flight by key, where they run,
 * and what each step of a [DownloadTask] does. A task leaves [taskMap] when it ends, and its end is
 * reported to Dart on `c.b/event_reader_download` through [DownloadEventDispatcher].
 */
class BridgeHost {
    @JvmField
    val taskMap: MutableMap<String, DownloadTaskInfo> = ConcurrentHashMap()

    /** Null: tasks run on [DownloadExecutors.default]. */
    @JvmField
    var executor: ExecutorService? = null

    @JvmField
    val handler = Handler(Looper.getMainLooper())

    fun onStart(task: DownloadTaskInfo) {
        Logger2.debug(TAG, "start " + task.key + " " + task.url)
    }

    fun onResponse(task: DownloadTaskInfo, response: Response) {
        task.contentLength = response.body()?.contentLength() ?: -1
        task.mimeType = response.header("Content-Type") ?: ""
    }

    fun onBadStatus(response: Response): Nothing {
        throw DownloadError(response.code(), "HTTP status " + response.code() + " " + response.message())
    }

    /** Writes the body next to its file first, so a broken transfer leaves no partial image. */
    fun saveBody(task: DownloadTaskInfo, body: ResponseBody) {
        val file = File(task.filePath)
        file.parentFile?.mkdirs()
        val temp = File(file.path + ".tmp")
        body.byteStream().use { input -> temp.outputStream().use { input.copyTo(it) } }
        if (!temp.renameTo(file)) {
            temp.delete()
            throw IOException("cannot write " + file)
        }
        task.fileName = file.name
        task.finishTime = SystemClock.elapsedRealtime()
        task.state = 3
        finish(task)
    }

    fun onError(task: DownloadTaskInfo, message: String?) {
        task.errorMessage = message ?: ""
        task.state = 4
        finish(task)
    }

    /** A task already finished, or a call cancelled while it ran. */
    fun onAlreadyFinished(task: DownloadTaskInfo) {
        if (!task.isFinished()) {
            task.canceled = true
        }
        finish(task)
    }

    private fun finish(task: DownloadTaskInfo) {
        taskMap.remove(task.key)
        val event = mapOf<String, Any>("key" to task.key, "url" to task.url, "savePath" to task.filePath, "state" to task.state)
        handler.post { DownloadEventDispatcher(event).invoke() }
    }

    companion object {
        private const val TAG = "BridgeHost"

        @JvmField
        val instance: Lazy<BridgeHost> = lazy { BridgeHost() }
    }
}
