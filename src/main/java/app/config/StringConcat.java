/*
 * Builds str followed by the decimal text of i2; i only sets the builder's initial capacity.
 */
package app.config;

public final class StringConcat {
    public static String concat(int i, String str, int i2) {
        return new StringBuilder(i).append(str).append(i2).toString();
    }
}
