/*
 * Downloads a URL through DownloadScheduler into a named file in the app's external cache
 * directory. On completion it passes the file path to onSuccess, and on failure it calls onError.
 */
package json2

import app.context.AppContext
import app.download3.DownloadScheduler
import app.download3.DownloadTask
import app.callback.DownloadCallback
import java.io.File

object FileDownloader {
    fun downloadFile(
        url: String,
        destFileName: String,
        onSuccess: (String) -> Unit,
        onError: () -> Unit
    ) {
        // externalCacheDir can be null when external storage is unavailable, and the !! below then
        // throws.
        var cacheDir = AppContext.getApplication()?.externalCacheDir

        if (!cacheDir!!.exists()) {
            cacheDir.mkdirs();
        }

        val destFile = File(cacheDir.absolutePath, destFileName)

        DownloadScheduler.enqueue(
            DownloadTask(url).apply {
                resumable = true
                file = destFile
                callback = object : DownloadCallback {
                    // Progress updates are ignored, so only the final outcome reaches the caller.
                    override fun onProgress(
                        task: DownloadTask?,
                        downloaded: Long,
                        total: Long,
                        speed: Int,
                        status: Long
                    ) {

                    }

                    override fun onCompleted(task: DownloadTask?) {
                        onSuccess(destFile.path)
                    }

                    override fun onFailed(task: DownloadTask?, code: Int, message: String?) {
                        onError()
                    }

                }
            }
        )


    }
}
