/*
 * Shows toasts one at a time on the main thread, so each waits for the one before it to finish.
 * showNext polls an item, shows it and posts message 25 delayed by the item's duration; when that
 * message arrives the handler calls showNext again, and the chain stops once the queue is empty.
 * Each item picks a display path: a plain Toast when canShowRawToast allows it, a system toast
 * through ToastReflection when supported and compatible, or else a WindowToast.
 */
package app.toast;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;

import com.bilibili.bilipay.R;

import app.log2.Logger2;
import app.runtime.Foundation;
import app.toast2.ToastReflection;
import app.toast2.WindowToast;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.Queue;

@SuppressLint("ToastUseError")
public final class ToastQueue {
    @SuppressLint("StaticFieldLeak")
    public Queue<ToastItem> queue = new LinkedList<>();
    public Handler handler;
    public ActivityTracker tracker;

    public ToastQueue() {
        tracker = new ActivityTracker();
        // Any message received calls showNext; the queue itself posts only message 25.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                showNext();
            }
        };
    }

    // 通知权限已开启或系统版本不低于Q时，可直接显示原生Toast
    public static boolean canShowRawToast(final ToastQueue queue) {
        // Throws IllegalArgumentException when Foundation has not been initialised; otherwise it
        // reads the notification setting through the application context.
        Foundation foundation = Foundation.instance;
        if (foundation == null) {
            throw new IllegalArgumentException("Need Init Foundation".toString());
        }
        Application app = foundation.getApp();
        return NotificationManagerCompat.from(app).areNotificationsEnabled() || Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q;
    }

    public interface ToastItem {
        void show();
        int getDuration();
    }
    /**
     * Wraps a Toast built by the caller and reuses its text, gravity, offsets and duration on
     * whichever display path is available.
     */
    public class WrappedToast implements ToastItem {
        public Toast toast ;
        public WrappedToast(Toast toast) {
            this.toast = toast;
        }
        @Override
        public void show() {
            if (canShowRawToast(ToastQueue.this)) {
                ToastReflection.prepare(toast);
                Field field = ToastReflection.toastField;
                Logger2.log("ToastV3", "RawToastHandler toast show:" + toast);
                toast.show();
            } else {
                if (ToastReflection.isSupported() && ToastReflection.isCompatible(toast)) {
                    ToastReflection.prepare(toast);
                    Logger2.log("ToastV3", "RawToastHandler sys toast show:" + toast);
                    toast.show();
                } else {
                    // Fallback: the text comes from the view's android.R.id.message child, or from
                    // the view itself when it is a TextView; with no view or no text, nothing is
                    // shown.
                    String text = null;
                    View view = toast.getView();
                    if (view != null) {
                        TextView textView = (TextView) view.findViewById(android.R.id.message);
                        if (textView == null && view instanceof TextView) {
                            textView = (TextView) view;
                        }
                        if (textView != null && textView.getText() != null) {
                            text = textView.getText().toString().trim();
                        }
                    }
                    if (text != null) {
                        int gravity = toast.getGravity();
                        int duration = toast.getDuration();
                        int xOffset = toast.getXOffset();
                        int yOffset = toast.getYOffset();
                        // A failure here is logged and swallowed, so the exception never reaches
                        // showNext, which still schedules the next item.
                        try {
                            WindowToast toast2 = WindowToast.makeText(toast.getView().getContext(), text, duration);
                            toast2.setPosition(gravity, xOffset, yOffset);
                            toast2.show();
                            Logger2.log("ToastV3", "RawToastHandler biliToast show:" + text);
                        } catch (Throwable throwable) {
                            Logger2.log("ToastV3", "ToastHandler biliToast failure " + throwable.getMessage());
                        }
                    }
                }
            }
        }

        @Override
        public int getDuration() {
            // Toast.LENGTH_SHORT maps to 2000 ms; any other value maps to 3500 ms.
            return toast.getDuration() == Toast.LENGTH_SHORT ? 2000 : 3500;
        }
    }

    /**
     * Returns true while 25 or fewer items wait, so the add that follows can bring the queue to
     * 26.
     */
    public final boolean hasCapacity() {
        return queue.size() <= 25;
    }

    /**
     * Shows the head item unless another is still showing, and schedules the next call after that
     * item's duration.
     */
    public void showNext() {
        // While the shown toast's time runs (message 25 pending), the head waits for that message.
        if (!queue.isEmpty() && !handler.hasMessages(25)) {
            final ToastItem item = queue.poll();
            item.show();
            // Message 25 is posted after the show, so the next item waits for this one's duration;
            // for example, a short CustomToast holds the queue for 2300 ms.
            int duration = item.getDuration();
            // This second check prevents a duplicate message if one was posted while show ran.
            if (!handler.hasMessages(25)) {
                handler.sendEmptyMessageDelayed(25, duration);
            }
            new WeakReference<>(item);
        }
    }
    /**
     * Requests an immediate showNext through the handler unless message 25 is already pending; in
     * that case the item waits for that message instead.
     */
    public final void scheduleNext() {
        if (!handler.hasMessages(25)) {
            handler.sendEmptyMessageDelayed(25, 0);
        }
    }

    /**
     * Stores only the text and layout values; the Toast itself is built at display time, using
     * whichever activity is tracked then.
     */
    public class CustomToast implements ToastItem {
        public final String text;
        public final int duration;
        public final int gravity;
        public int yOffset;
        public CustomToast(Context context, String text, int duration, int gravity) {
            yOffset = 0;
            WeakReference<Context> weakReference = new WeakReference<>(context);
            this.text = text;
            this.duration = duration;
            this.gravity = gravity;
            // 非居中显示时向上偏移
            if (gravity > 0 && gravity != Gravity.CENTER && gravity != Gravity.CENTER_VERTICAL) {
                // Gravity.CENTER keeps yOffset at 0, while any other positive gravity, such as
                // Gravity.TOP, gets 192; gravity 0 or below also stays at 0.
                yOffset = 192;
            }
        }
        @Override
        public void show() {
            WeakReference<Activity> activityWeak = tracker.currentActivity;
            Activity activity = activityWeak != null ? activityWeak.get() : null;
            // The tracked activity must exist and be neither finishing nor destroyed; otherwise
            // display is deferred.
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                showToast(activity);
            } else {
                // The tracker holds one pending task at a time, and this replaces any earlier
                // reference. When the task runs, either on a resume within 500 ms or when the
                // delayed post fires, it checks the tracked activity again and drops the toast if
                // there is none.
                tracker.pendingTask = new Runnable() {
                    @Override
                    public void run() {
                        WeakReference<Activity> activityWeak = tracker.currentActivity;
                        Activity activity = activityWeak != null ? activityWeak.get() : null;
                        if (activity != null) {
                            showToast(activity);
                        }
                    }
                };
                tracker.pendingDelay = 500;
                tracker.pendingStart = System.currentTimeMillis();
                tracker.handler.postDelayed(tracker.pendingTask, tracker.pendingDelay);
            }
        }

        @Override
        public int getDuration() {
            // A duration of 0 (Toast.LENGTH_SHORT) gives 2300 ms and any other value gives 3800
            // ms; the extra 300 ms lengthens the queue slot.
            return ((duration == 0 ? 2000 : 3500) + 300);
        }

        /**
         * Builds a Toast whose view is a styled TextView capped at 270 dp wide, with 14 dp
         * horizontal and 10 dp vertical padding; gravity and yOffset are applied only when gravity
         * is positive.
         */
        public final Toast buildToast(Context context) {
            Toast toast = new Toast(context);
            String message = text;
            TextView textView = new TextView(context);
            textView.setText(message);
            textView.setTextColor(-1);
            textView.setTextSize(1, 14.0f);
            textView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_toast_bg));
            textView.setGravity(80);
            textView.setMaxWidth(CommonUtils.dpToPx(context, 270.0f));
            int horizontal = CommonUtils.dpToPx(context, 14.0f);
            int vertical = CommonUtils.dpToPx(context, 10.0f);
            textView.setPadding(horizontal, vertical, horizontal, vertical);
            toast.setView(textView);
            toast.setDuration(duration);
            int gravity = this.gravity;
            if (gravity > 0) {
                toast.setGravity(gravity, 0, yOffset);
            }
            return toast;
        }
        /**
         * Tries the same three paths as WrappedToast. The system-toast path returns as soon as it
         * shows. If ToastReflection is unsupported or the built toast is incompatible, control
         * falls through to WindowToast.
         */
        public final void showToast(final Context context) {
            if (ToastQueue.canShowRawToast(ToastQueue.this)) {
                final Toast toast = buildToast(context);
                ToastReflection.prepare(toast);
                Field field = ToastReflection.toastField;
                toast.show();
                Logger2.log("ToastV3", "RawToastHandler toast show:" + text);
            } else {
                if (ToastReflection.isSupported()) {
                    Toast toast = buildToast(context);
                    if (ToastReflection.isCompatible(toast)) {
                        ToastReflection.prepare(toast);
                        toast.show();
                        Logger2.log("ToastV3", "RawToastHandler sys toast show:" + text);
                        return;
                    }
                }
                // Errors from WindowToast are logged rather than thrown, so showNext still posts
                // the next message.
                try {
                    WindowToast windowToast = WindowToast.makeText(context, text, duration);
                    windowToast.setPosition(gravity, 0, yOffset);
                    windowToast.show();
                    Logger2.log("ToastV3", "RawToastHandler biliToast show:" + text);
                } catch (Throwable th) {
                    Logger2.log("ToastV3", "RawToastHandler biliToast failure " + th.getMessage());
                }
            }
        }
    }
}
