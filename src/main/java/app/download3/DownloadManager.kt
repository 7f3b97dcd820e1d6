/*
 * Validates a FlutterDownloadTask, turns it into a resumable DownloadTask writing to the requested
 * file, and enqueues it with DownloadScheduler. Its callback maps each failure, progress and
 * completion event to a status (3, 1, 2) on the Flutter task and sends it to every registered
 * listener under the read lock.
 */
package app.download3

import com.bilibili.comic.intl.flutter.channels.download.FlutterDownloadTask
import app.callback.DownloadCallback
import java.io.File
import java.util.LinkedList
import java.util.concurrent.locks.ReentrantReadWriteLock
import kotlin.concurrent.withLock

object DownloadManager {
    @JvmField
    val lock = ReentrantReadWriteLock(true)
    @JvmField
    val listeners = LinkedList<DownloadListener2>()

    /**
     * Returns without notice when the task is null, has an empty URL, taskId -1, or an empty
     * directory or file name; nothing is enqueued and no listener hears of it.
     */
    fun startDownload(task: FlutterDownloadTask?) {
        if (task == null) {
            return
        }
        if (task.downloadUrl.isNullOrEmpty() || task.taskId == -1) {
            return
        }
        if (task.destFileStorePath.isNullOrEmpty()) {
            return
        }
        if (task.destFileName.isNullOrEmpty()) {
            return
        }
        val url = task.downloadUrl
        val destFileDir = File(task.destFileStorePath)
        if (!destFileDir.exists()) {
            destFileDir.mkdirs()
        }
        val destFile = File(destFileDir.absolutePath, task.destFileName)
        val downloadRequest = DownloadTask(url)
        // With resumable set, the worker deletes the file when the download fails or is cancelled.
        downloadRequest.resumable = true
        downloadRequest.setFile(destFile)
        downloadRequest.callback = object : DownloadCallback {
            override fun onFailed(downloadTask: DownloadTask, errorCode: Int, message: String?) {
                lock.readLock().withLock{
                    listeners.forEach {
                        it.onTaskUpdate(task.updateExistTask(downloadStatus = 3))
                    }
                }
            }

            override fun onProgress(
                downloadTask: DownloadTask, total: Long, downloaded: Long, percent: Int, extra: Long
            ) {
                lock.readLock().withLock{
                    listeners.forEach {
                        it.onTaskUpdate(
                            task.updateExistTask(
                                downloadBytes = downloaded,
                                totalBytes = total,
                                downloadStatus = 1
                            )
                        )
                    }
                }
            }

            override fun onCompleted(downloadTask: DownloadTask) {
                // Both byte counts take the request's total, so completion reports e.g. 8192 of
                // 8192.
                val totalSize = downloadTask.totalBytes
                lock.readLock().withLock{
                    listeners.forEach {
                        it.onTaskUpdate(
                            task.updateExistTask(
                                downloadBytes = totalSize,
                                totalBytes = totalSize,
                                downloadStatus = 2
                            )
                        )
                    }
                }
            }
        }

        DownloadScheduler.enqueue(downloadRequest)
    }
}
