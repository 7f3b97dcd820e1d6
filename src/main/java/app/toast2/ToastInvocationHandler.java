/*
 * Proxy handler that forwards every call to the wrapped target. Before forwarding a call named
 * enqueueToast or enqueueToastEx, it overwrites that call's first argument with "android". Both
 * log lines run on every forwarded call, not only on the toast methods.
 */
package app.toast2;

import android.util.Log;

import app.log2.Logger2;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class ToastInvocationHandler implements InvocationHandler {
    public final Object target;

    public ToastInvocationHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args)
            throws IllegalAccessException, InvocationTargetException {
        Object target = this.target;
        // args is changed in place, so the target receives the rewritten array.
        if ("enqueueToast".equals(method.getName()) || "enqueueToastEx".equals(method.getName()))
            args[0] = "android";
        Log.e("ToastCompat", "强制使用系统Toast>>>>>>>>>");
        Logger2.debug("ToastCompat", "强制使用系统Toast>>>>>>>>>");
        // Exceptions thrown by the target reach the caller wrapped in InvocationTargetException.
        return method.invoke(target, args);
    }
}
