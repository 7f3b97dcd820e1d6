package app.webview.log;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Locale;

import java.lang.ref.WeakReference;

/**
 * Runnable posted to the main handler that holds a log line (kind 0: payload is the text, value
 * the colour).
 */
public final class LogUpdateTask
        implements Runnable {

    public final Object payload;
    public final int    value;
    public final int    kind;

    @Override public final void run() {
        switch (this.kind) {
            case 0: {
                String str = (String) this.payload;
                int color = this.value;

                int i = str.length();
                StringBuilder sb = new StringBuilder(i + 16);
                SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US);
                long time = System.currentTimeMillis();
                sb.append(formatter.format(time));
                sb.append("  ").append(str);
                BhLogger.logBuffer.append(sb.toString());
                BhLogger.logBuffer.append("\n\n");
                // A colour of 0 means no span; logDebug posts 0 so its lines keep the default
                // colour.
                if (color != 0) {
                    // The span starts after the timestamp and covers the message plus the trailing
                    // "\n\n". For a 5-char message with the buffer ending at 40, it spans 33..40.
                    BhLogger.logBuffer.setSpan(new ForegroundColorSpan(color), BhLogger.logBuffer.length() - i - 2, BhLogger.logBuffer.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                // The view is held weakly; if it is gone the text stays only in the buffer.
                WeakReference<TextView> wr = BhLogger.viewRef;
                if (wr != null) {
                    TextView tv = wr.get();
                    if (tv != null) {
                        tv.setText(BhLogger.logBuffer);
                    }
                }
                return;
            }
            default: break;
        }
    }

    public LogUpdateTask(String str, int color) {
        this.kind = 0;
        this.payload = str;
        this.value = color;
    }
}
