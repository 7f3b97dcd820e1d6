/*
 * Callback that receives a download's URL, user agent, disposition, MIME type and length.
 */
package app.download

interface DownloadListener2 {
    fun onDownloadStart(url: String?, userAgent: String?, contentDisposition: String?, mimetype: String?, contentLength: Long)
}
