package app.handlers;

/**
 * Error callback that only prints the stack trace. Nothing is retried or shown to the user.
 */
public final class PrintErrorCallback implements b1.q_2.a_2 {

    public PrintErrorCallback() {
    }

    @Override
    public final void a(b1.s_2 volleyError) {
        volleyError.printStackTrace();
    }
}
