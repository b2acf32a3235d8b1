package app.handlers;

public final class SilentErrorListener implements b1.q_2.a_2 {
    @Override
    public final void a(b1.s_2 error) {
        // no op
    }
}
