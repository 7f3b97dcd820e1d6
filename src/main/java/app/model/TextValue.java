/*
 * Wraps a fixed string as a ValueSource: getValue returns it, and load does nothing and never
 * invokes the callback.
 */
package app.model;

public final class TextValue implements ValueSource {
    public final String value;

    public TextValue(String str) {
        this.value = str;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override 
    public void load(ResultCallback callback) {
    }
}
