package app.webview.log;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.TextView;

import app.audio.FocusState;
import app.audiofocus.AudioFocusManager;
import app.time.TimeFormatter;

import java.lang.ref.WeakReference;

/**
 * Runnable posted to the main handler that holds either a log line (kind 0: payload is the text,
 * value the colour) or an audio focus change (kind 1: payload is the listener, value the change
 * code).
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
                TimeFormatter formatter = TimeFormatter.instance.create("HH:mm:ss.SSS", null, null);
                long time = System.currentTimeMillis();
                sb.append(formatter.delegate.format(time));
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
        AudioFocusManager.FocusListener listener = (AudioFocusManager.FocusListener) this.payload;
        int focusChange = this.value;

        AudioFocusManager out = listener.outer;
        // A code of -2 always pauses (dispatch 0, state 2). A code of -3 pauses the same way only
        // when the config type is 1, otherwise it just sets state 3.
        if (focusChange == -3 || focusChange == -2) {
            if (focusChange != -2) {
                FocusState state = out.config;
                if (state == null || state.type != 1) {
                    out.setState(3);
                    return;
                }
            }
            out.dispatchFocus(0);
            out.setState(2);
            return;
        }
        switch (focusChange) {
            case 1: {
                out.setState(1);
                out.dispatchFocus(1);
                break;
            }
            case -1: {
                out.dispatchFocus(-1);
                out.abandonFocus();
                break;
            }
            default: {
                // Any other code only logs a warning and leaves the state as it is.
                Log.w("AudioFocusManager", new StringBuilder(38).append("Unknown focus change type: ").append(focusChange).toString());
                break;
            }
        }
    }

    public LogUpdateTask(String str, int color) {
        this.kind = 0;
        this.payload = str;
        this.value = color;
    }

    public LogUpdateTask(AudioFocusManager.FocusListener listener, int focusChange) {
        this.kind = 1;
        this.payload = listener;
        this.value = focusChange;
    }
}
