package dallafen.frisian.istar;

/**
 * Does nothing when run; it is posted only as a placeholder.
 */
public final class EmptyRunnable implements Runnable {

    @Override
    public void run() {}
}
