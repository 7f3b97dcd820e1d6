/*
 * Runs one DownloadTask as a Runnable: run() makes the HTTP call, download() prepares the
 * destination file and writeStream() copies the body into it while reporting progress. The task's
 * timeoutMillis field carries its state between these steps: 2070 is treated as cancelled and is
 * checked before the call, between reads and after errors, and 2020 is set on completion. Errors
 * are raised as DownloadError with a code and end either in handleFailure, which calls onFailed,
 * or in handleCancel, which sends no callback; both delete the file when the task is resumable.
 */
package app.download3

import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import com.bilibili.comic.intl.flutter.channels.download.core.DownloadError
import com.bilibili.lib.rpc.track.model.CallType
import app.util.ui.StorageUtil
import app.context.AppContext
import app.cache.FileCacheUtils
import app.callback.DownloadCallback
import app.rpc.RpcEnvelope
import httpclient.HttpClientProvider
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.ResponseBody
import tags.CallTypeTag
import tags.attachCallTag
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

internal class DownloadWorker(val downloadRequest: DownloadTask) : Runnable {

    /**
     * Read on each use, so a callback replaced on the task is picked up.
     */
    val listener: DownloadCallback get() = downloadRequest.callback

    fun handleCancel(request: DownloadTask) {
        // Marks the task cancelled so writeStream and run stop at their next check.
        request.timeoutMillis = 2070 ////更改request状态
        if (request.resumable) {
            val partFile = request.file
            if (partFile.exists()) {
                FileCacheUtils.delete(partFile)////删掉file
            }
        }
    }

    fun handleFailure(request: DownloadTask, errorMessage: String?) {
        if (errorMessage != null) {
            // The tag must be null or a Bundle, otherwise the cast throws; the message is kept so
            // it can be read back below.
            val bundle = (request.tag ?: Bundle()) as Bundle
            bundle.putString("error_message", errorMessage)
            request.tag = bundle
        }
        request.timeoutMillis = 2040///更改request状态
        val callback = listener
        // Only getWriteErrorCode stores error_code (1401), so any other failure reaches onFailed
        // as -1 with the DownloadError's message.
        val i = ((request.tag ?: Bundle()) as Bundle).getInt("error_code", -1)
        val str = ((request.tag ?: Bundle()) as Bundle).getString("error_message", "")
        callback.onFailed(request, i, str)
        if (request.resumable) {
            val file = request.file
            if (file.exists()) {
                FileCacheUtils.delete(file) ////删掉file
            }
        }
    }

    fun download(request: DownloadTask, body: ResponseBody) {
        var contentLength = request.totalBytes
        // A totalBytes of -1 means unknown; otherwise the known size is used without asking the
        // body.
        var hasEncoding = contentLength != -1L
        if (!hasEncoding) {
            contentLength = try {
                // The total counts bytes already downloaded plus this body, e.g. 1000 + 4000 gives
                // 5000.
                body.contentLength().also { request.totalBytes = request.downloadedBytes + it }
            } catch (e: NumberFormatException) { -1L }
            if (contentLength != -1L) { ////有contentLength
                hasEncoding = true
            }
        }
        if (!hasEncoding) {
            throw DownloadError(
                1104,
                "Transfer-Encoding not found as well as can't know size of download, giving up"
            )
        }

        val file: File = request.file
        // Any existing file is deleted and recreated, so writing starts from an empty file.
        val created = try {
            val parentFile = file.parentFile
            if (parentFile?.exists() == false) {////建文件夹
                file.parentFile?.mkdirs()
            }
            if (file.exists()) {
                file.delete()
            }
            file.createNewFile()////建文件
        } catch (e1: IOException) {
            // An IOException here may mean a full disk, which gets 1401 instead of 1001.
            var errorCode = getWriteErrorCode(e1, request)
            throw DownloadError(
                errorCode,
                "the exception is ${e1.message}，error in creating dest file，the path is ${file.absolutePath}, the parentFile exists is ${file.parentFile?.exists()}"
            )
        }
        if (!created) {
            throw DownloadError(1001, "Error in creating prepare file")
        }


        var input: InputStream? = null
        var os : FileOutputStream? = null
        var bufferedOutputStream : OutputStream? = null

        try {
            input = body.byteStream()
            os = FileCacheUtils.openOutputStream(file,false)
            val fd = os.fd
            // The descriptor is taken before buffering so writeStream can check it before each
            // write and sync it at the end.
            bufferedOutputStream = os.buffered()
            writeStream(request, input, bufferedOutputStream, fd)
        } catch (e2: IOException) {
            // A null input means body.byteStream() itself failed, giving 1102. Any later open or write
            // error gives 1001.
            if (input == null) {
                throw DownloadError(1102, "Error in creating input stream, the code is 1102, the exception is ${e2.message}")
            }
            throw DownloadError(1001, "Error in writing download contents to the destination file, the code is 1001, the exception is ${e2.message}")
        } finally {
            if (input != null){
                try {
                    input.close()
                } catch (e2: IOException) {
                }
            }
            // the buffered stream closes the file stream it wraps
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close()
                } catch (e2: IOException) {
                }
            } else if (os != null){
                try {
                    os.close()
                } catch (e2: IOException) {
                }
            }
        }
    }

    fun getWriteErrorCode(e1: IOException, request: DownloadTask): Int {
        // Gives 1401 when the message names a full disk or a missing path, or, for any other
        // non-empty message, when unused internal storage reads exactly 0; a null or empty
        // message, or anything else, gives 1001.
        var isDeviceNoSpaceLeft = false
        val errorMsg = e1.message
        if (!TextUtils.isEmpty(errorMsg)) {
            if (errorMsg!!.contains("No space left on device", true)
                || errorMsg.contains("No such file or directory")
            ) {
                isDeviceNoSpaceLeft = true
            } else {
                AppContext.getApplication()
                val unusedStorage = StorageUtil.getUnusedInternalStorage()
                if (unusedStorage != null && unusedStorage == 0L){
                    isDeviceNoSpaceLeft = true
                }
            }
        }
        var errorCode: Int
        if (isDeviceNoSpaceLeft) {
            errorCode = 1401
            // Only the 1401 case is stored on the tag, which handleFailure reads back as
            // error_code.
            val bundle = (request.tag ?: Bundle()) as Bundle
            bundle.putInt("error_code", errorCode)
            request.tag = bundle
        } else {
            errorCode = 1001
        }

        return errorCode
    }

    @Throws(DownloadError::class, IOException::class)
    fun writeStream(request: DownloadTask, `in`: InputStream, out: OutputStream, fd: FileDescriptor) {//////把文件转到输出流
        // Zero means no report yet, so the first pass is never throttled.
        var lastUpdateTime: Long = 0

        val buf = ByteArray(4096)

        // Captured once; a total of -1 or 0 turns progress reports off for the whole copy.
        val totalBytes: Long = request.totalBytes

        while (true) {
            // Checked before each 4096-byte read, so once the state becomes 2070 the copy stops
            // within one read.
            if (request.timeoutMillis == 2070) {
                throw DownloadError(1201, "Download cancelled")
            }

            val startBytes: Long = request.downloadedBytes
            val now = SystemClock.elapsedRealtime()

            // Throttles reports to one per 100 ms: with a report at 1000 ms, passes at 1050 and
            // 1100 are skipped and the one at 1101 reports.
            val isInUpdatePeriod =
                lastUpdateTime != 0L && now - lastUpdateTime <= 100L
            if (!isInUpdatePeriod) {
                if (totalBytes != -1L && totalBytes > 0L) {//////通知callback下载进度
                    val backtotalbytes: Long = request.totalBytes
                    val backstartBytes: Long = request.downloadedBytes
                    // Percent uses integer division on the running counts, e.g. 2048 of 8192 bytes
                    // gives 25.
                    val p: Int = (100L * backstartBytes / backtotalbytes).toInt()
                    listener.onProgress(request, backtotalbytes, backstartBytes, p, -1L)
                }
                lastUpdateTime = now
            }

            val bytesRead = try {
                `in`.read(buf)////读数据
            } catch (ex: IOException) {
                throw DownloadError(
                    1001,
                    "the exception is ${ex.message}，error in read from remote"
                )
            }

            if (bytesRead == -1) {////读完了
                break
            } else {
                // An invalid descriptor stops the copy with 1001 instead of writing.
                var isOK = fd.valid()
                if (isOK) {
                    try {
                        out.write(buf, 0, bytesRead)////写文件
                    } catch (e1: IOException) {
                        val errorCode = getWriteErrorCode(e1, request)
                        throw DownloadError(
                            errorCode,
                            "the exception is ${e1.message}，error in write to dest file"
                        )
                    }
                }
                if (!isOK) {
                    throw DownloadError(1001, "Failed writing file")
                }

                // downloadedBytes grows from whatever value the task started with, so it stays in
                // the same terms as totalBytes set in download().
                request.downloadedBytes = startBytes + bytesRead.toLong()/////Request中的已下载数量
            }
        }

        // Flushing the buffer and syncing the descriptor puts the bytes on disk before the task is
        // marked complete and onCompleted runs.
        out.flush()
        fd.sync()

        request.timeoutMillis = 2020///下载完成status
        listener.onCompleted(request)
    }

    override fun run() {
        val request = downloadRequest
        // A task cancelled before it starts only has its file removed; no request is made.
        if (request.timeoutMillis == 2070) {
            handleCancel(request)
            return
        }//////////如果request的状态是Cancel，就删除文件，什么都不做
        request.timeoutMillis = 2010

        var response: Call? = null
        try {
            val param = RpcEnvelope()
            param.attachCallTag(CallTypeTag(CallType.IMAGE))
            val httpRequest = Request.Builder()
                .url(request.uri.toString())
                .tag(Any::class.java, param)
                .build()

            response = client.newCall(httpRequest)
            val call = response
            val ct = call.execute()

            ct.use {
                // When isCanceled() is true, the task is handled as cancelled and no failure
                // callback is sent.
                if (call.isCanceled()) {
                    // Cancelled
                    handleCancel(request)
                    return
                }
                // This state is set only after the call returned and was not cancelled.
                request.timeoutMillis = 2000

                val body = it.body() ?: throw DownloadError(
                    1102,
                    "HTTP response body is null"
                )
                // Only 200 is accepted; any other code, including 206, fails with 1101.
                if (it.code() != 200) {
                    throw DownloadError(
                        1101,
                        "Unhandled HTTP response:" + it.code() + " message:" + it.message()
                    )
                }

                download(request,body)
            }

        } catch (ex: DownloadError) {
            // A DownloadError raised after a cancel, such as 1201 from writeStream, is handled as
            // a cancel without onFailed.
            if (request.timeoutMillis == 2070) {
                handleCancel(request)
                return
            }
            handleFailure(request,ex.message)
            return
        }catch (ex: IOException) {
            handleFailure(request,ex.message)
            return
        }catch (ex: Exception) {
            handleFailure(request,ex.message)
            return
        } finally {
            // Runs on every exit, including returns from inside use, so the call is cancelled once
            // the task ends.
            response?.cancel()
        }
    }

    companion object {
        /**
         * One client shared by all workers, created on first use under synchronization.
         */
        private val client: OkHttpClient by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { HttpClientProvider.get() }
    }
}
