package app.webbridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import json.JsArgs;
import jsbridge.JsCallHandler;

/**
 * The page's {@code global} namespace: the container's name, the page params the host gives and
 * closing the window.
 */
public final class ContainerHandler extends JsCallHandler {

    /** The host side of the namespace (WebContainerHost). */
    public interface StateListener {
        void release();

        @Nullable
        JsArgs getMessage();

        void finishActivity();

        boolean isUnavailable();

        @NonNull
        String getContainerName();
    }

    @Nullable
    public StateListener listener;

    public ContainerHandler(@Nullable StateListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public String[] getSupportFunctions() {
        return new String[]{"getContainerName", "getPageParams", "closeWindow"};
    }

    @Override
    public void invokeNative(@NonNull String method, @Nullable JsArgs args, @Nullable String callbackId) {
        StateListener host = listener;
        if (host == null || host.isUnavailable()) {
            return;
        }
        switch (method) {
            case "getContainerName": {
                JsArgs result = new JsArgs();
                result.put("name", host.getContainerName());
                callbackToJS(callbackId, result);
                break;
            }
            case "getPageParams": {
                JsArgs params = host.getMessage();
                callbackToJS(callbackId, params == null ? new JsArgs() : params);
                break;
            }
            case "closeWindow":
                runOnUiThread(host::finishActivity);
                break;
        }
    }

    @Override
    public boolean isDestroyed() {
        return listener == null || super.isDestroyed();
    }

    @Override
    public void release() {
        if (listener != null) {
            listener.release();
            listener = null;
        }
    }
}
