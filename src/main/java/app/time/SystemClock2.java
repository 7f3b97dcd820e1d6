/*
 * Shared single instance of a Clock implementation that adds no members of its own.
 */
package app.time;

public class SystemClock2 implements Clock {
    public static final SystemClock2 INSTANCE = new SystemClock2();
}
