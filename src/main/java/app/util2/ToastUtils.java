/*
 * Shows toasts through the shared ToastQueue, adding them directly on the main thread and
 * reposting calls from other threads to it.
 */
package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.log2.Logger2;
import app.toast.ToastManager;
import app.toast.ToastQueue;
import app.toast.ToastRunnable;
import app.executor.MainThreadExecutor;

@SuppressLint("ToastUseError")
public class ToastUtils {

    /**
     * Does nothing for a null context. On the main thread the toast is added only if the queue has
     * room; otherwise it is dropped with a warning.
     */
    public static void showToast(@Nullable Context context, String msg, @Toast.Duration int duration) {
        if (context != null) {
            ToastQueue manager = ToastManager.manager;
            if (Looper.getMainLooper() == Looper.myLooper()) {
                if (manager.hasCapacity()) {
                    manager.queue.add(manager.new CustomToast(context, msg, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
                    // A size of one means this toast is the only entry, so it is shown at once;
                    // with others queued, scheduleNext is called instead.
                    if (manager.queue.size() == 1) {
                        manager.showNext();
                    } else {
                        manager.scheduleNext();
                    }
                } else {
                    Logger2.warn("ToastV3", "toast Queue is > 25 abandon " + msg);
                }
            } else {
                // 非主线程时切换到主线程显示
                MainThreadExecutor.post(0, new ToastRunnable(manager, context, msg, duration, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
            }
        }
    }

    /**
     * Resolves the string resource and shows it with the short duration; a null context shows
     * nothing.
     */
    public static void showToastResId(@Nullable Context context, @StringRes int resId) {
        if (context != null) {
            showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
        }
    }


}
