/*
 * Gets every FlutterDownloadTask update DownloadManager produces from download callbacks.
 */
package app.download3

import com.bilibili.comic.intl.flutter.channels.download.FlutterDownloadTask

interface DownloadListener2 {
    fun onTaskUpdate(task: FlutterDownloadTask)
}
