package android.support.v4.media;

/** Starts a message: a StringBuilder holding the given text. */
public final class MessageBuilders {

    public static StringBuilder start(String text) {
        return new StringBuilder(text);
    }
}
