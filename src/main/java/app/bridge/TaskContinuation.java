/*
 * Bolts continuations that handle several jobs, chosen by mode. Modes 0, 1 and 2 hold a Flutter
 * method channel result. Mode 0 forwards the task's result or its error message, mode 1 answers
 * whether the task completed, and mode 2 answers success with null. The Context constructor sets
 * mode 3, which the default branch handles. When the task result is 2, that branch posts a storage
 * warning notification that opens the internal storage settings, and reports a tracking event.
 */
package app.bridge;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bilibili.comic.intl.R;

import bolts.Continuation;
import bolts.Task;

import io.flutter.plugin.common.MethodChannel;

import kotlin.Lazy;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

import telemetry.session.EventSampler;

import java.util.Collections;
import java.util.Map;

public final class TaskContinuation implements Continuation {
    public final int mode;
    public final Object payload;

    public TaskContinuation(final MethodChannel.Result completer, final int value) {
        this.mode = value;
        // Both branches store the result the same way; only the mode tells then() how to use it.
        if (value != 1) {
            this.payload = completer;
        } else {
            this.payload = completer;
        }
    }

    /**
     * A task continued with this needs an Integer result, because the default branch unboxes it.
     */
    public TaskContinuation(final Context context) {
        this.mode = 3;
        this.payload = context;
    }

    @Override
    public Object then(final Task task) {
        switch (mode) {
            // When task.isFaulted() is true the result gets error code "0" with the message of task.getError();
            // otherwise task.getResult() is sent as success.
            case 0: {
                MethodChannel.Result result = (MethodChannel.Result) this.payload;
                Intrinsics.checkNotNullParameter(result, "$result");
                Intrinsics.checkNotNullParameter(task, "task");
                if (task.isFaulted()) {
                    result.error("0", task.getError().getMessage(), "");
                } else {
                    result.success(task.getResult());
                }
                return null;
            }

            default: {
                final Context context = (Context)this.payload;
                // A task result of 2 posts the storage warning notification.
                if (((Integer)task.getResult()).intValue() == 2) {
                    final Resources resources = context.getResources();
                    final NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
                    NotificationCompat.Builder builder;
                    // API 26 and later need a notification channel. This one uses private
                    // lock-screen visibility, no sound and a single zero-length vibration step.
                    // Older versions build with a null channel ID.
                    if (Build.VERSION.SDK_INT >= 26) {
                        final NotificationChannel notificationChannel = new NotificationChannel("bili_comic_channel_alert", "Alert Service", NotificationManager.IMPORTANCE_DEFAULT);
                        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
                        notificationChannel.setSound(null, null);
                        notificationChannel.setVibrationPattern(new long[] { 0L });
                        if (notificationManager != null) {
                            notificationManager.createNotificationChannel(notificationChannel);
                        }
                        builder = new NotificationCompat.Builder(context, "bili_comic_channel_alert");
                    }
                    else {
                        builder = new NotificationCompat.Builder(context, (String)null);
                    }
                    final Intent intent = new Intent("android.settings.INTERNAL_STORAGE_SETTINGS");
                    intent.addCategory("android.intent.category.DEFAULT");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    int flags;
                    // API 31 and later require a mutability flag on a PendingIntent, so
                    // FLAG_IMMUTABLE is added above API 30. FLAG_ONE_SHOT lets the intent fire
                    // only once.
                    if (Build.VERSION.SDK_INT > 30) {
                        flags = PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE;
                    }
                    else {
                        flags = PendingIntent.FLAG_ONE_SHOT;
                    }
                    final PendingIntent activity = PendingIntent.getActivity(context, -1, intent, flags);
                    final NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
                    bigTextStyle.bigText(resources.getString(R.string.storage_check_warning_content));
                    bigTextStyle.setBigContentTitle(resources.getString(R.string.storage_check_warning_title));
                    builder.setContentTitle(resources.getString(R.string.storage_check_warning_title));
                    builder.setContentText(resources.getString(R.string.storage_check_warning_content));
                    builder.setStyle(bigTextStyle);
                    final long currentTimeMillis = System.currentTimeMillis();
                    builder.setWhen(currentTimeMillis);
                    builder.setSmallIcon(R.drawable.ic_notify_msg);
                    builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
                    // Auto-cancel removes the notification once the user taps it.
                    builder.setAutoCancel(true);
                    builder.setContentIntent(activity);
                    final Notification build = builder.build();
                    if (notificationManager != null) {
                        // The fixed ID 1 means a new warning replaces the previous one instead of
                        // adding a second notification.
                        notificationManager.notify(1, build);
                    }
                    final Map<String, String> emptyMap = Collections.emptyMap();
                    final Lazy instance = EventSampler.samplingConfig;
                    // The event is reported with no extra fields, even when no NotificationManager
                    // was available to show the warning.
                    EventSampler.reportEvent("bili-manga.storage_state.tracker", emptyMap, false);
                }
                return null;
            }

            // Mode 2 ignores the task's outcome, faults included, and always answers success with
            // null.
            case 2: {
                MethodChannel.Result result2 = (MethodChannel.Result) this.payload;
                Intrinsics.checkNotNullParameter(result2, "$result");
                result2.success(null);
                return Unit.INSTANCE;
            }

            case 1: {
                MethodChannel.Result result3 = (MethodChannel.Result) this.payload;
                Intrinsics.checkNotNullParameter(result3, "$result");
                Intrinsics.checkNotNullParameter(task, "task");
                // Mode 1 answers task.isCompleted() as a boolean and never reports an error.
                if (task.isCompleted()) {
                    result3.success(true);
                } else {
                    result3.success(false);
                }
                return null;
            }
        }
    }
}
