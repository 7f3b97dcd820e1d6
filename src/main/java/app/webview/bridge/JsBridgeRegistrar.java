/*
 * Holds the bridge that handlers go into. registerHandler registers and then activates an action,
 * and does nothing while bridge is null.
 */
package app.webview.bridge;

import androidx.annotation.NonNull;

import jsbridge.HandlerFactory;
import jsbridge.JsBridge;

public class JsBridgeRegistrar {
    public JsBridge bridge;

    public void registerHandler(@NonNull String action, @NonNull HandlerFactory handlerFactory) {
        if (bridge != null) {
            bridge.registry.register(action, handlerFactory);
            bridge.registry.activate(action);
        }
    }
}
