/*
 * Wraps a JsBridge bound to a BiliWebView so host code can register handler factories, forward
 * host calls and activity results into the bridge, and tear it down. A Builder collects an
 * optional global factory plus named factories, split into ordinary and builtin maps. build()
 * hands these to the private constructor, which registers each one with the bridge's registry. The
 * global and builtin factories are also activated at once, while ordinary ones are only
 * registered.
 */
package com.bilibili.bilipay.ui.jsbridge;

import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.bilibili.app.comm.bh.BiliWebView;

import java.util.HashMap;

import jsbridge.HandlerFactory;
import jsbridge.JsBridge;

public final class BiliJsBridgeProxyV2 {
    /**
     * Created in the constructor over the same web view kept in mWebView; every public call except
     * setDebuggable delegates to it.
     */
    private final JsBridge mInnerProxy;
    private final BiliWebView mWebView;

    @UiThread
    public boolean callHostHandler(@NonNull String method, @Nullable Object... params) {
        // Passes the method name and arguments straight to the bridge and returns its boolean
        // result unchanged.
        return this.mInnerProxy.trigger(method, params);
    }

    public void jsonCallbackToJs(Object... params) {
        this.mInnerProxy.callbackToJS(params);
    }

    /**
     * Forwards the result as the host call named by HOST_HANDLER_METHOD_ONACTIVITYRESULT, with
     * arguments in the order request code, result code, intent; for example (100, -1, data)
     * arrives as [100, -1, data].
     */
    @UiThread
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The request and result codes are boxed because params is an Object varargs array.
        return callHostHandler(HOST_HANDLER_METHOD_ONACTIVITYRESULT, new Object[]{Integer.valueOf(requestCode), Integer.valueOf(resultCode), intent});
    }

    @UiThread
    public void onDestroy() {
        this.mInnerProxy.destroy();
    }

    public void register(@NonNull String name, @NonNull HandlerFactory handlerFactory) {
        this.mInnerProxy.registry.register(name, handlerFactory);
    }

    /**
     * Unlike register, this also activates the name right away, the same two steps the constructor
     * applies to builtin factories.
     */
    public void registerBuiltin(@NonNull String name, @NonNull HandlerFactory handlerFactory) {
        this.mInnerProxy.registry.register(name, handlerFactory);
        this.mInnerProxy.registry.activate(name);
    }

    public void setDebuggable(boolean debuggable) {
        this.mWebView.setDebuggable(debuggable);
    }

    private BiliJsBridgeProxyV2(@NonNull Builder builder) {
        this.mInnerProxy = new JsBridge(builder.webView);
        this.mWebView = builder.webView;
        // The global factory is registered under the fixed name "global" and activated before any
        // named factory is handled.
        if (builder.globalFactory != null) {
            this.mInnerProxy.registry.register("global", builder.globalFactory);
            this.mInnerProxy.registry.activate("global");
        }
        // Ordinary factories are only registered, not activated, and null entries are skipped.
        if (builder.factoryMap != null) {
            for (String name : builder.factoryMap.keySet()) {
                HandlerFactory factory = builder.factoryMap.get(name);
                if (factory != null) {
                    this.mInnerProxy.registry.register(name, factory);
                }
            }
        }
        // Builtin factories are handled last and are registered and then activated, matching
        // registerBuiltin.
        if (builder.factoryBuiltinMap != null) {
            for (String name : builder.factoryBuiltinMap.keySet()) {
                HandlerFactory factory = builder.factoryBuiltinMap.get(name);
                if (factory != null) {
                    this.mInnerProxy.registry.register(name, factory);
                    this.mInnerProxy.registry.activate(name);
                }
            }
        }
    }

    public static final String HOST_HANDLER_METHOD_ONACTIVITYRESULT = "onActivityResult";

    /**
     * Collects factories before the bridge exists. The maps are created lazily, so if no named
     * factory was registered both stay null and the constructor skips them.
     */
    public static class Builder {
        @Nullable
        private HashMap<String, HandlerFactory> factoryBuiltinMap;
        @Nullable
        private HashMap<String, HandlerFactory> factoryMap;
        @Nullable
        private HandlerFactory globalFactory;
        private BiliWebView webView;

        public Builder(@NonNull BiliWebView biliWebView) {
            this.webView = biliWebView;
        }

        public BiliJsBridgeProxyV2 build() {
            return new BiliJsBridgeProxyV2(this);
        }

        public Builder registerGlobalJsBridgeHandlerFactory(@NonNull HandlerFactory handlerFactory) {
            this.globalFactory = handlerFactory;
            return this;
        }

        /**
         * isBuiltin picks the map. Registering the same name twice in one map keeps only the later
         * factory, because HashMap.put replaces the earlier one.
         */
        public Builder registerJsBridgeHandlerFactory(@NonNull String name, @NonNull HandlerFactory handlerFactory, boolean isBuiltin) {
            if (isBuiltin) {
                if (this.factoryBuiltinMap == null) {
                    this.factoryBuiltinMap = new HashMap<>();
                }
                this.factoryBuiltinMap.put(name, handlerFactory);
            } else {
                if (this.factoryMap == null) {
                    this.factoryMap = new HashMap<>();
                }
                this.factoryMap.put(name, handlerFactory);
            }
            return this;
        }
    }
}
