package app.download2

/**
 * DownloadTask sets these state codes: 1 when started and 2 after the response is handed over;
 * BridgeHost sets 3 when the file is saved and 4 when the task failed. 5 marks the task as finished.
 */
class DownloadTaskInfo(
    @JvmField val key: String,
    @JvmField val url: String,
    @JvmField val filePath: String,
    @JvmField var state: Int
) {
    @JvmField var lastAccess: Long = 0
    /**
     * -1 means the length is not known yet.
     */
    @JvmField var contentLength: Long = -1
    @JvmField var startTime: Long = 0
    @JvmField var finishTime: Long = 0
    @JvmField var eTag: String = ""
    @JvmField var referer: String = ""
    @JvmField var allowRetry: Boolean = true
    @JvmField var mimeType: String = ""
    @JvmField var fileName: String = ""
    @JvmField var errorMessage: String = ""
    @JvmField var errorCode: String = ""
    @JvmField var canceled: Boolean = false
    @JvmField var note: String = ""

    // 状态值 5 表示任务已完成
    fun isFinished(): Boolean {
        return this.state == 5
    }

    fun isCanceled(): Boolean {
        return this.canceled
    }
}
