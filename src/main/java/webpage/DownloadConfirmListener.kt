package webpage

import android.app.Activity
import android.app.DownloadManager
import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil

/** The download dialog's confirm button: hands the page's download to the system's DownloadManager. */
class DownloadConfirmListener(
    private val activity: Activity,
    private val url: String?,
    private val userAgent: String?,
    private val contentDisposition: String?,
    private val mimetype: String?,
    private val contentLength: Long
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        val fileName = URLUtil.guessFileName(url, contentDisposition, mimetype)
        val request = DownloadManager.Request(Uri.parse(url))
            .addRequestHeader("User-Agent", userAgent)
            .setMimeType(mimetype)
            .setTitle(fileName)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName)
        (activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager?)?.enqueue(request)
        dialog?.dismiss()
    }
}
