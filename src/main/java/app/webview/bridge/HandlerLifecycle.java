/*
 * Lets a handler destroy its delegate and ask whether it is released.
 */
package app.webview.bridge;

/**
 * 桥接方法组所持有委托对象的生命周期
 */
public interface HandlerLifecycle {
    void destroy();
    boolean isReleased();
}
