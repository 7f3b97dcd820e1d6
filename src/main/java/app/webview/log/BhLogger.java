package app.webview.log;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.executor.MainThreadExecutor;
import app.log2.Logger2;
import app.prefs.BatchedSharedPreferences;
import app.runtime.Foundation;
import app.util.WireFormatUtil;

import java.lang.ref.WeakReference;

/**
 * Buffer grows without limit and is only changed inside posted tasks, so all writes happen on the
 * main handler's thread.
 */
public class BhLogger {

    public static SpannableStringBuilder logBuffer = new SpannableStringBuilder();

    public static boolean logEnabled;

    @Nullable
    public static WeakReference<TextView> viewRef;

    static {
        // The flag is read once at class load; later preference changes are not seen by this
        // field.
        BatchedSharedPreferences sp = (BatchedSharedPreferences) WireFormatUtil.getBLSharedPreferences(
                Foundation.getInstance().getApp(), "BiliWebView", true);
        logEnabled = sp.getBoolean("global_bh_log_flag", false);
    }

    public static void logDebug(@Nullable String str) {
        if (str == null) {
            return;
        }
        Logger2.debug(
                "BH",
                "[" + Thread.currentThread().getName() + "]" + str);
        if (logEnabled) {
            // Debug lines are posted with colour 0, so they get no span.
            MainThreadExecutor.handler(0).post(new LogUpdateTask(str, 0));
        }
    }

    public static void logInfo(@Nullable String str) {
        if (str == null) {
            return;
        }
        Logger2.info(
                "BH",
                "[" + Thread.currentThread().getName() + "]" + str);
        if (logEnabled) {
            // Info lines are shown in opaque red.
            MainThreadExecutor.handler(0).post(new LogUpdateTask(str, Color.RED));
        }
    }

}
