package app.handlers;

/**
 * Holds one shared static URL string; its run method is empty.
 */
public final class PendingUrlHolder implements Runnable {
    public static String pendingUrl;

    @Override
    public final void run() {
    }
}
