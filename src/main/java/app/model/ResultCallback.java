package app.model;

/**
 * Receives what a ValueSource loads.
 */
public interface ResultCallback {
}
