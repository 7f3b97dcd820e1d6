package app.model;

/**
 * What a TaskCommand runs on.
 */
public interface Model {
}
