/*
 * Creates a StringBuilder that already holds one character, ready for chained appends.
 */
package app.webdialog;

public final class StringBuilderUtil {
    public static StringBuilder newCharBuilder(char c) {
        return new StringBuilder().append(c);
    }
}
