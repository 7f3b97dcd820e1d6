package android.support.v4.media;

/** Starts a message: a StringBuilder holding the given text. */
public final class b_2 {

    public static StringBuilder a(String text) {
        return new StringBuilder(text);
    }
}
