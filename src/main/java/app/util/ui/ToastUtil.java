package app.util.ui;

import android.content.Context;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import app.context.AppContext;
import app.executor.MainThreadExecutor;
import app.log2.Logger2;
import app.toast.ToastManager;
import app.toast.ToastQueue;

import com.bilibili.bilipay.web.hybrid.DispatchRunnable;

public class ToastUtil {

    /**
     * -1 marks the density as not yet read; it is cached on the first call.
     */
    public static float density = -1;

    public static void showToast(String toast, int duration) {
        Context context = AppContext.getApplication();
        Toast toast2 = Toast.makeText(context, toast, duration);
        if (density < 0f) {
            density = context.getResources().getDisplayMetrics().density;
        }
        // Offset is 80 dp above the bottom, e.g. density 2.75 gives 220 px.
        toast2.setGravity(Gravity.BOTTOM, 0, Math.round(80 * density));
        ToastQueue queue = ToastManager.manager;
        // The queue is only touched on the main thread; other threads post the toast there.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            if (queue.hasCapacity()) {
                queue.queue.add(queue.new WrappedToast(toast2));
                // Size 1 means the new item is the only one, so it is shown at once.
                if (queue.queue.size() == 1) {
                    queue.showNext();
                } else {
                    queue.scheduleNext();
                }
            } else {
                Logger2.warn("ToastV3", "toast Queue is > 25 abandon " + toast2);
            }
        } else {
            MainThreadExecutor.post(0, new DispatchRunnable(queue, toast2));
        }
    }
}
