/*
 * Shared idle handler that, when the main queue first goes idle, posts BillingQueryRunnable
 * through MainThreadExecutor with argument 0, then unregisters itself.
 */
package app.comic;

import android.os.MessageQueue;

import app.executor.MainThreadExecutor;

/**
 * 主线程空闲时提交一次计费链查询任务。
 */
public final class StartupIdleHandler implements MessageQueue.IdleHandler {
    public static final StartupIdleHandler INSTANCE = new StartupIdleHandler();

    @Override
    public final boolean queueIdle() {
        MainThreadExecutor.post(0, BillingQueryRunnable.INSTANCE);
        return false;
    }
}
