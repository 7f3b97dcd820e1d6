package app.time;

/**
 * A time source read from the system's wall clock, in milliseconds.
 */
public interface Clock extends TimeSource {
    @Override
    default long now() {
        return System.currentTimeMillis();
    }
}
