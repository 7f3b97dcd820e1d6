/*
 * Holds the state of one download task as read from a JSON argument map: target directory, URL,
 * file name, an id, a status code and byte progress. createFromArguments builds a task from that
 * map, and updateExistTask returns a new task with any chosen fields replaced, leaving this one
 * unchanged.
 */
package com.bilibili.comic.intl.flutter.channels.download

import androidx.annotation.Keep
import json2.JsonAccessor

@Keep
data class FlutterDownloadTask(
        val destFileStorePath: String?,
        val downloadUrl: String?,
        val destFileName: String?,
        val taskId: Int,
        val downloadStatus: Int,
        val downloadBytes: Long,
        val totalBytes: Long
) {

    /**
     * Every parameter defaults to this task's current value, so updateExistTask(downloadBytes =
     * 512) copies all other fields and changes only the byte count, just as the data class copy
     * would.
     */
    fun updateExistTask(
            destFileStorePath: String? = this.destFileStorePath,
            downloadUrl: String? = this.downloadUrl,
            destFileName: String? = this.destFileName,
            taskId: Int = this.taskId,
            downloadStatus: Int = this.downloadStatus,
            downloadBytes: Long = this.downloadBytes,
            totalBytes: Long = this.totalBytes
    ): FlutterDownloadTask {
        return FlutterDownloadTask(
                destFileStorePath = destFileStorePath,
                downloadUrl = downloadUrl,
                destFileName = destFileName,
                taskId = taskId,
                downloadStatus = downloadStatus,
                downloadBytes = downloadBytes,
                totalBytes = totalBytes
        )
    }

    companion object {

        @JvmStatic
        fun createFromArguments(arguments: JsonAccessor?): FlutterDownloadTask? {
            // A null argument map yields null rather than a task.
            if (arguments == null) return null
            // Missing numbers fall back: taskId to -1, and downloadStatus and both byte counts to
            // 0; the three strings are passed on as getString returns them.
            return FlutterDownloadTask(
                    destFileStorePath = arguments.getString("destFileStorePath"),
                    downloadUrl = arguments.getString("downloadUrl"),
                    destFileName = arguments.getString("destFileName"),
                    taskId = arguments.getIntOrDefault("taskId", -1),
                    downloadStatus = arguments.getIntOrDefault("downloadStatus", 0),
                    downloadBytes = arguments.getLong("downloadBytes") ?: 0,
                    totalBytes = arguments.getLong("totalBytes") ?: 0
            )
        }
    }
}
