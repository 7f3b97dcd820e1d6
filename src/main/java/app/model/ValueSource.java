package app.model;

/**
 * A source of a text value, read at once or loaded through a callback.
 */
public interface ValueSource {
    String getValue();

    void load(ResultCallback callback);
}
