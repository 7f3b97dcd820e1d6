/*
 * Bridges download updates to a Flutter event channel. attachToEngine puts this handler on a
 * JSON-coded channel. Each onListen wraps the new sink in a FlutterDownloadListener and adds it to
 * DownloadManager.listeners, and onCancel or release takes it out again. A handler has at most one
 * listener registered, because onListen cancels the previous one first. Both list changes run
 * under the DownloadManager write lock.
 */
package app.download3;

import java.util.LinkedList;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 *  Flutter 事件通道的订阅处理：订阅时向 DownloadManager 注册监听器，取消时移除
 */
public class DownloadStreamHandler implements io.flutter.plugin.common.EventChannel.StreamHandler, app.engine.ActivityAwarePlugin {
    /**
     * Listener now registered in DownloadManager.listeners, or null when none is.
     */
    public DownloadListener2 listener;

    @Override
    public void release() {
        // Does nothing when no listener is registered.
        onCancel(null);
    }

    @Override
    public void attachToEngine(app.engine.PluginBinding.ActivityProvider binding) {
        new io.flutter.plugin.common.EventChannel(binding.getMessenger(), "c.b/flutter_download_receiver", io.flutter.plugin.common.JSONMethodCodec.INSTANCE).setStreamHandler(this);
    }

    @Override
    public void onCancel(Object obj) {
        DownloadListener2 lis = this.listener;
        if (lis != null) {
            DownloadManager downloadManager = DownloadManager.INSTANCE;
            ReentrantReadWriteLock lock = DownloadManager.lock;
            ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
            // 获取写锁前先释放当前线程持有的读锁，结束后再恢复
            int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
            for (int i = 0; i < readHoldCount; i++) {
                readLock.unlock();
            }
            ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
            writeLock.lock();
            try {
                ((LinkedList) DownloadManager.listeners).remove(lis);
            } finally {
                for (int i = 0; i < readHoldCount; i++) {
                    readLock.lock();
                }
                writeLock.unlock();
            }
            // Cleared so that a later onCancel or release does nothing.
            this.listener = null;
        }
    }

    @Override
    public void onListen(Object obj, io.flutter.plugin.common.EventChannel.EventSink events) {
        // Drops any earlier listener so the list never holds two for this handler.
        if (this.listener != null) {
            onCancel(null);
        }
        DownloadListener2 lis =  new FlutterDownloadListener(events);
        this.listener = lis;
        DownloadManager downloadManager = DownloadManager.INSTANCE;
        ReentrantReadWriteLock lock = DownloadManager.lock;
        ReentrantReadWriteLock.ReadLock readLock = lock.readLock();
        // 获取写锁前先释放当前线程持有的读锁，结束后再恢复
        int readHoldCount = lock.getWriteHoldCount() == 0 ? lock.getReadHoldCount() : 0;
        for (int i = 0; i < readHoldCount; i++) {
            readLock.unlock();
        }
        ReentrantReadWriteLock.WriteLock writeLock = lock.writeLock();
        writeLock.lock();
        try {
            ((LinkedList) DownloadManager.listeners).add(lis);
        } finally {
            for (int i = 0; i < readHoldCount; i++) {
                readLock.lock();
            }
            writeLock.unlock();
        }
    }

    @Override
    public void onDetachedFromActivity() {

    }
}
