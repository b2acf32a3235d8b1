package dallafen.frisian.istar;

/**
 * A task that does nothing when run.
 */
public final class EmptyRunnable implements Runnable {
    @Override public final void run() {}
}
