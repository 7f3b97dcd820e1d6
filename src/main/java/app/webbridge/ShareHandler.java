/*
 * Bridge handler with one method, showShareWindow, which hands the args to a DispatchRunnable on
 * the UI thread. Calls with null args or any other method name are ignored. ShareCallback adds
 * onShare to the handler lifecycle so a host can receive a callbackId and a params string. The
 * factory builds a new handler on every create call, and all of them share the callback it was
 * given.
 */
package app.webbridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.webview.bridge.HandlerLifecycle;
import app.webview.bridge.ScopedBridgeHandler;
import com.bilibili.bilipay.normal.DispatchRunnable;
import json.JsArgs;
import jsbridge.HandlerFactory;
import jsbridge.JsCallHandler;

public final class ShareHandler extends ScopedBridgeHandler<ShareHandler.ShareCallback> {

    public interface ShareCallback extends HandlerLifecycle {
        /**
         * params is a raw JSON string, and either argument may be null.
         */
        void onShare(@Nullable String callbackId, @Nullable String params);
    }

    public static final class ShareHandlerFactory implements HandlerFactory {
        @Nullable
        public ShareCallback listener;

        public ShareHandlerFactory(@Nullable ShareCallback delegate) {
            this.listener = delegate;
        }

        @Nullable
        @Override
        public JsCallHandler create() {
            return new ShareHandler(listener);
        }
    }

    public ShareHandler(@Nullable ShareCallback listener) {
        super(listener);
    }

    @Override
    public void invokeNative(@NonNull String method, @Nullable JsArgs args, @Nullable String callbackId) {
        switch (method) {
            case "showShareWindow":
                if (args != null) {
                    // Only the handler and args reach the runnable; callbackId is not passed here.
                    runOnUiThread(new DispatchRunnable(this, args));
                }
                break;
        }
    }

    @NonNull
    @Override
    public String getTag() {
        return "BiliJsBridgeCallHandlerShare";
    }

    @NonNull
    @Override
    public String[] getSupportFunctions() {
        return new String[]{
                "showShareWindow"
        };
    }
}
