package jsbridge;

import androidx.annotation.Nullable;

/**
 * Makes the handler of one bridge namespace; the bridge calls it when the namespace is activated.
 */
public interface HandlerFactory {
    @Nullable
    JsCallHandler create();
}
