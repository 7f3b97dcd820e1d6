/*
 * Forwards each download task update to Flutter by posting a DispatchRunnable, which holds the
 * task and the event sink, to MainThreadExecutor, because Flutter event sinks are used on the main
 * thread.
 */
package app.download3;

import com.bilibili.comic.intl.flutter.channels.download.FlutterDownloadTask;
import com.bilibili.bilipay.web.hybrid.DispatchRunnable;
import app.executor.MainThreadExecutor;
import io.flutter.plugin.common.EventChannel;

// 将下载任务的更新转发给 Flutter 事件通道
public final class FlutterDownloadListener implements DownloadListener2  {
    public final EventChannel.EventSink events;


    @Override
    public final void onTaskUpdate(FlutterDownloadTask task) {
        MainThreadExecutor.post(0, new DispatchRunnable(task, this.events));
    }

    public FlutterDownloadListener(EventChannel.EventSink events) {
        this.events = events;
    }
}
