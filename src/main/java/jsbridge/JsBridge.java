package jsbridge;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.bilibili.app.comm.bh.BiliWebView;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import app.log2.Logger2;
import json.JsArgs;
import json.JsonMapFactory;

/**
 * The page's bridge: the page calls {@code window.jsbridge.call(namespace, method, jsonArgs,
 * callbackId)}; the namespace's handler answers through {@code window._jsbridgeCallback(callbackId,
 * result...)}, run in the page by evaluateJavascript.
 */
public class JsBridge {
    public static final String JS_OBJECT = "jsbridge";
    public static final String JS_CALLBACK = "window._jsbridgeCallback";
    private static final String TAG = "JsBridge";

    public final Registry registry = new Registry();
    @Nullable
    private BiliWebView webView;
    private final Handler main = new Handler(Looper.getMainLooper());
    @Nullable
    private String lastScript;

    public JsBridge(@NonNull BiliWebView webView) {
        this.webView = webView;
        webView.addJavascriptInterface(new PageInterface(), JS_OBJECT);
    }

    /** The namespaces: a factory is registered, then activated (its handler made). */
    public final class Registry {
        private final Map<String, HandlerFactory> factories = new LinkedHashMap<>();
        private final Map<String, JsCallHandler> handlers = new LinkedHashMap<>();

        public void register(@NonNull String namespace, @NonNull HandlerFactory factory) {
            factories.put(namespace, factory);
        }

        public void activate(@NonNull String namespace) {
            HandlerFactory factory = factories.get(namespace);
            JsCallHandler handler = factory == null ? null : factory.create();
            if (handler == null) {
                return;
            }
            handler.bridge = JsBridge.this;
            JsCallHandler old = handlers.put(namespace, handler);
            if (old != null) {
                old.destroy();
            }
        }

        @Nullable
        public JsCallHandler get(@NonNull String namespace) {
            return handlers.get(namespace);
        }
    }

    /** What the page's bridge object does: hands the call to the namespace's handler. */
    public boolean call(@Nullable String namespace, @Nullable String method, @Nullable String args,
                        @Nullable String callbackId) {
        JsCallHandler handler = namespace == null ? null : registry.get(namespace);
        if (handler == null || handler.isDestroyed() || TextUtils.isEmpty(method)
                || !Arrays.asList(handler.getSupportFunctions()).contains(method)) {
            Logger2.warn(TAG, "No handler for " + namespace + "." + method);
            return false;
        }
        JsArgs jsArgs = TextUtils.isEmpty(args) ? null : JsonMapFactory.parse(args);
        handler.invokeNative(method, jsArgs, callbackId);
        return true;
    }

    /** Runs {@code window._jsbridgeCallback(args...)} in the page; each argument goes as JSON. */
    public void callbackToJS(@Nullable Object... args) {
        StringBuilder script = new StringBuilder(JS_CALLBACK).append('(');
        if (args != null) {
            for (int i = 0; i < args.length; i++) {
                if (i > 0) {
                    script.append(',');
                }
                script.append(JSON.toJSONString(args[i]));
            }
        }
        script.append(')');
        String text = script.toString();
        lastScript = text;
        main.post(() -> {
            BiliWebView target = webView;
            if (target != null) {
                target.evaluateJavascript2(text, null);
            }
        });
    }

    /** The last callback script sent to the page (the reply the page gets). */
    @Nullable
    public String getLastScript() {
        return lastScript;
    }

    /** Hands a host event to every handler that hears events; true once one consumes it. */
    public boolean trigger(@NonNull String event, @Nullable Object... args) {
        for (JsCallHandler handler : registry.handlers.values()) {
            if (handler instanceof EventHandler && !handler.isDestroyed()
                    && ((EventHandler) handler).handleEvent(event, args)) {
                return true;
            }
        }
        return false;
    }

    public void destroy() {
        for (JsCallHandler handler : registry.handlers.values()) {
            handler.destroy();
        }
        registry.handlers.clear();
        if (webView != null) {
            webView.removeJavascriptInterface(JS_OBJECT);
            webView = null;
        }
    }

    private final class PageInterface {
        @JavascriptInterface
        public void call(String namespace, String method, String args, String callbackId) {
            main.post(() -> JsBridge.this.call(namespace, method, args, callbackId));
        }
    }
}
