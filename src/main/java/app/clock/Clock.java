/*
 * Hides how the current time in epoch milliseconds is read behind one method.
 */
package app.clock;

/**
 * A source of the current time in epoch milliseconds.
 */
public interface Clock {
    long now();
}
