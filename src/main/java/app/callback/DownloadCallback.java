package app.callback;

import app.download3.DownloadTask;

/** What a download worker reports about its task: progress, completion or failure. */
public interface DownloadCallback {
    void onProgress(DownloadTask task, long total, long downloaded, int percent, long extra);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task, int errorCode, String message);
}
