/*
 * Declares an empty abstract base class with a nested abstract subclass, BaseHolder, neither
 * adding members.
 */
package app.context;

public abstract class ServiceHolder {

    public abstract static class BaseHolder extends ServiceHolder {
    }
}
