/*
 * Base for one group of bridge methods that forward work to a delegate. The group counts as
 * destroyed once its delegate is gone or released.
 */
package app.webview.bridge;

import androidx.annotation.Nullable;

import jsbridge.JsCallHandler;

/**
 * 一个桥接方法组，如utils，UI相关，和分享强相关
 */
public abstract class ScopedBridgeHandler<T extends HandlerLifecycle> extends JsCallHandler {
    @Nullable
    public T delegate;

    public ScopedBridgeHandler(@Nullable T delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean isDestroyed() {
        return delegate == null || delegate.isReleased() || super.isDestroyed();
    }

    @Override
    public void release() {
        if (delegate != null) {
            delegate.destroy();
            // Clearing the field makes a second release a no-op and makes isDestroyed return true
            // from then on.
            delegate = null;
        }
    }
}
