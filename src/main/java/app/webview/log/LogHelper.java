package app.webview.log;

import android.util.Log;

public final class LogHelper {
    /**
     * Size is only the builder's capacity hint; text is appended as a number after msg.
     */
    public static void logWarning(int size, String msg, int text, String TAG) {
        StringBuilder sb = new StringBuilder(size);
        sb.append(msg).append(text);
        Log.w(TAG, sb.toString());
    }
}
