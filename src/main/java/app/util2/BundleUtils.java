/*
 * Reads a value from an Android Bundle and returns it as a String, falling back to a
 * caller-supplied default when the bundle is null, the key is missing, or reading fails.
 */
package app.util2;

import android.os.Bundle;

public class BundleUtils {
    public static String getString(Bundle bundle, String key, String... defaultValue) {
        // Only the first default is used; with none given the default is the empty string, and its
        // class decides how a stored value is accepted.
        Object value = defaultValue.length > 0 ? defaultValue[0] : "";
        try {
            if (bundle != null) {
                Object realValue = bundle.get(key);
                if (realValue != null) {
                    // Because every default here is a String, only a stored String replaces it; a
                    // stored value of another class, such as an Integer, leaves the default in
                    // place.
                    if (value.getClass() == realValue.getClass()) {
                        value = realValue;
                    } else if (realValue instanceof String) {
                        value = parseValue(value.getClass(), (String) realValue);
                    }
                }
            }
        } catch (Exception ex) {
            // Any failure is printed and the current default is returned.
            ex.printStackTrace();
        }
        return (String) value;
    }

    /**
     * Parses text into the boxed type named by clazz, e.g. Integer.class with "42" gives 42.
     * Boolean gives true only for "true" in any case, malformed numbers throw
     * NumberFormatException to the caller, and any other class gets the text back unchanged.
     */
    public static Object parseValue(Class<?> clazz, String value) {
        if (Boolean.class == clazz) {
            return Boolean.parseBoolean(value);
        } else if (Byte.class == clazz) {
            return Byte.parseByte(value);
        } else if (Short.class == clazz) {
            return Short.parseShort(value);
        } else if (Integer.class == clazz) {
            return Integer.parseInt(value);
        } else if (Long.class == clazz) {
            return Long.parseLong(value);
        } else if (Float.class == clazz) {
            return Float.parseFloat(value);
        } else if (Double.class == clazz) {
            return Double.parseDouble(value);
        } else {
            return value;
        }
    }
}
