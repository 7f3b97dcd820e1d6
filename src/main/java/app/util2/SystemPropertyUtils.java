/*
 * Reads Android system properties through the hidden SystemProperties.get(String) method, which
 * the static initializer resolves once by reflection and every later call shares.
 */
package app.util2;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

import android.text.TextUtils;

public class SystemPropertyUtils {
    @SuppressLint("PrivateApi")
    @SuppressWarnings("RedundantSuppression")
    public static final Method getMethod;

    static {
        // If neither the class nor the method can be found, getMethod stays null and every lookup
        // returns null.
        Method temp = null;
        Class<?> clazz = null;
        try {
            clazz = Class.forName("android.os.SystemProperties");
        } catch (ClassNotFoundException ex) {
            try {
                // Second attempt through the system class loader when the normal class lookup
                // fails.
                clazz = ClassLoader.getSystemClassLoader().loadClass("android.os.SystemProperties");
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (clazz != null) {
            try {
                temp = clazz.getMethod("get", String.class);
            } catch (Exception ignored) {
            }
        }
        getMethod = temp;
    }

    /**
     * Returns the property value trimmed, or null when the value is missing, blank, or the call
     * fails, e.g. "  x " gives "x" and "   " gives null.
     */
    public static String getSystemProperty(String key, @SuppressWarnings("SameParameterValue") String defaultValue) {
        String value = null;
        if (getMethod != null) {
            try {
                value = ((String) getMethod.invoke(null, key));
                if (value != null) {
                    value = value.trim();
                    if (TextUtils.isEmpty(value)) {
                        value = null;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }
        return value;
    }
}
