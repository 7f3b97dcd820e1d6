package jsbridge;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsArgs;

/**
 * The native side of one bridge namespace: the page's calls arrive in {@link #invokeNative}, the
 * replies go back through {@link #callbackToJS}.
 */
public abstract class JsCallHandler {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    @Nullable
    JsBridge bridge;
    private boolean destroyed;

    public abstract void invokeNative(@NonNull String method, @Nullable JsArgs args, @Nullable String callbackId);

    @NonNull
    public abstract String[] getSupportFunctions();

    @NonNull
    public String getTag() {
        return getClass().getSimpleName();
    }

    public void runOnUiThread(@NonNull Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }

    /** Calls the page's callback with these arguments (the first is the callback id). */
    public void callbackToJS(@Nullable Object... args) {
        JsBridge target = bridge;
        if (target != null && !isDestroyed()) {
            target.callbackToJS(args);
        }
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void release() {
    }

    final void destroy() {
        destroyed = true;
        release();
    }
}
