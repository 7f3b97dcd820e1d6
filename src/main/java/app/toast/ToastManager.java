/*
 * Holds the single shared ToastQueue, created when the class loads.
 */
package app.toast;

public class ToastManager {
    public static ToastQueue manager;

    static {
        manager = new ToastQueue();
    }
}
