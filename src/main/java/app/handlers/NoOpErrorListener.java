package app.handlers;

public final class NoOpErrorListener implements b1.q_2.a_2 {
   @Override
   public void a(b1.s_2 error) {
   }
}
