/*
 * Describes one download: its URI, target file, progress counters, timeout and callback; tasks
 * sort by priority.
 */
package app.download3;

import android.net.Uri;
import android.text.TextUtils;

import app.callback.DownloadCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Objects;

public class DownloadTask implements Comparable {
     public File file;
     public Uri uri;
     public int priority;
     public boolean resumable=true;
     public long downloadedBytes=0;
     public long totalBytes=-1;
     public int timeoutMillis;
     public DownloadCallback callback;
     public Object tag;

    public DownloadTask(String url) {
        // A null or empty url is rejected with NullPointerException before it is parsed.
        if(TextUtils.isEmpty(url))
                throw new NullPointerException("uri is invalid!");
        this.uri = Uri.parse(url);
        new HashMap();
        // Default timeout of 2000 ms until a caller sets another.
        this.timeoutMillis = 2000;
    }

    public DownloadTask setFile(File file) {
        this.file = file;
        new File(file.getAbsolutePath() + ".tmp");
        return this;
    }




    /**
     * 按 priority 升序排列：priority 较小的任务排在前面。
     */
    @Override
    public int compareTo( Object other) {
        // A null argument fails at requireNonNull, and a non-DownloadTask fails at the cast.
        // Example: priorities 1 and 5 give -4, so the task with 1 sorts first.
        DownloadTask otherTask = (DownloadTask) other;
        Objects.requireNonNull(otherTask);
        return priority - otherTask.priority;
    }

    public static class Config {
    }
}
