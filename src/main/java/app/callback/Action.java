/*
 * Declares a callback type whose single method, run, takes no arguments and returns nothing.
 */
package app.callback;

public interface Action<R> {
    void run();
}
