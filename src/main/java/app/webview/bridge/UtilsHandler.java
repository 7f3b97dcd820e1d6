package app.webview.bridge;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsArgs;
import jsbridge.HandlerFactory;
import jsbridge.JsCallHandler;

/**
 * The page's {@code utils} namespace. The code names no method of it, so it answers none; it
 * holds its activity until released.
 */
public final class UtilsHandler extends JsCallHandler {
    @Nullable
    public Activity activity;

    public UtilsHandler(@Nullable Activity activity) {
        this.activity = activity;
    }

    @NonNull
    @Override
    public String[] getSupportFunctions() {
        return new String[0];
    }

    @Override
    public void invokeNative(@NonNull String method, @Nullable JsArgs args, @Nullable String callbackId) {
    }

    @Override
    public void release() {
        activity = null;
    }

    public static final class UtilsHandlerFactory implements HandlerFactory {
        @Nullable
        public final Activity activity;

        public UtilsHandlerFactory(@Nullable Activity activity) {
            this.activity = activity;
        }

        @Nullable
        @Override
        public JsCallHandler create() {
            return new UtilsHandler(activity);
        }
    }
}
