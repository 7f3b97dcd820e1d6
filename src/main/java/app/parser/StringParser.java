package app.parser;

import androidx.annotation.Nullable;

public final class StringParser {

    /** The decimal int in s, or null when s holds none. */
    @Nullable
    public static Integer parseIntOrNull(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
