/*
 * A Runnable whose run does nothing, for callers that need a no-op task.
 */
package dallafen.frisian.istar;

public final class EmptyRunnable implements Runnable {
    public EmptyRunnable() {
    }

    @Override
    public final void run() {
    }
}
