package app.util;

/** Starts a log message from a label, a number and the next label. */
public final class LogStringBuilder {

    public static StringBuilder create(String label, int value, String next) {
        StringBuilder builder = new StringBuilder(label);
        builder.append(value);
        builder.append(next);
        return builder;
    }
}
