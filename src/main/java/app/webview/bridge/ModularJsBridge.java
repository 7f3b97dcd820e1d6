/*
 * Creates a JsBridge for a BiliWebView and installs the handler factories collected in a Builder,
 * each under a fixed action name. The Builder is a plain holder: the caller sets any of its five
 * factory fields before passing it to the constructor. Only non-null fields are registered, each
 * followed at once by activate for the same name. The order is global, ability, auth, share,
 * utils.
 */
package app.webview.bridge;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bilibili.app.comm.bh.BiliWebView;

import jsbridge.HandlerFactory;
import jsbridge.JsBridge;

public final class ModularJsBridge extends JsBridgeRegistrar {

    /**
     * The constructor reads these fields once. Changing them afterwards has no effect on a bridge
     * that was already built.
     */
    public static class Builder {
        public BiliWebView webView;
        @Nullable
        public HandlerFactory utilsHandler;
        @Nullable
        public HandlerFactory shareHandler;
        @Nullable
        public HandlerFactory globalHandler;
        @Nullable
        public HandlerFactory authHandler;
        @Nullable
        public HandlerFactory abilityHandler;

        public Builder(@NonNull BiliWebView webView) {
            this.webView = webView;
        }
    }
    public ModularJsBridge(ModularJsBridge.Builder builder) {
        // The bridge is created before any registration, so the inherited registerHandler also
        // works once construction ends.
        bridge = new JsBridge(builder.webView);
        if (builder.globalHandler != null) {
            HandlerFactory factory = builder.globalHandler;
            bridge.registry.register("global", factory);
            bridge.registry.activate("global");

        }
        if (builder.abilityHandler != null) {
            HandlerFactory factory = builder.abilityHandler;
            bridge.registry.register("ability", factory);
            bridge.registry.activate("ability");
        }
        if (builder.authHandler != null) {
            HandlerFactory factory = builder.authHandler;
            bridge.registry.register("auth", factory);
            bridge.registry.activate("auth");
        }
        if (builder.shareHandler != null) {
            HandlerFactory factory = builder.shareHandler;
            bridge.registry.register("share", factory);
            bridge.registry.activate("share");
        }
        if (builder.utilsHandler != null) {
            HandlerFactory factory = builder.utilsHandler;
            bridge.registry.register("utils", factory);
            bridge.registry.activate("utils");
        }
    }



}
