package app.toast2;

import android.widget.Toast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Routes Toast's notification service through a {@link ToastInvocationHandler}, so toasts are
 * enqueued as the system's own and still show when the app's notifications are off.
 */
public final class ToastReflection {

    /** Toast's static INotificationManager, or null when reflection cannot reach it. */
    public static final Field toastField;
    private static final Method getService;

    static {
        Field field = null;
        Method method = null;
        try {
            field = Toast.class.getDeclaredField("sService");
            field.setAccessible(true);
            method = Toast.class.getDeclaredMethod("getService");
            method.setAccessible(true);
        } catch (Throwable ignored) {
            field = null;
            method = null;
        }
        toastField = field;
        getService = method;
    }

    private ToastReflection() {}

    public static boolean isSupported() {
        return toastField != null;
    }

    /**
     * True for a toast in the platform's own layout (its message view); a toast with a view of
     * the app's own is shown as a window toast instead.
     */
    public static boolean isCompatible(Toast toast) {
        return toast.getView() != null && toast.getView().findViewById(android.R.id.message) != null;
    }

    /** Installs the handler once; the toast itself is left as it is. */
    public static synchronized void prepare(Toast toast) {
        if (!isSupported()) {
            return;
        }
        try {
            Object service = getService.invoke(null);
            if (service == null || Proxy.isProxyClass(service.getClass())) {
                return;
            }
            Class<?> type = Class.forName("android.app.INotificationManager");
            Object proxy = Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type},
                    new ToastInvocationHandler(service));
            toastField.set(null, proxy);
        } catch (Throwable ignored) {
            // the platform toast stays as it was
        }
    }
}
