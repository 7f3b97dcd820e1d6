package app.util;

public final class StringUtils {

    /** The parts joined in order. */
    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** The text with the suffix appended; null when either is null. */
    public static String applySuffix(String text, String suffix) {
        if (text == null || suffix == null) {
            return null;
        }
        return text.concat(suffix);
    }
}
