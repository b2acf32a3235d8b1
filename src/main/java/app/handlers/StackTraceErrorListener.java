package app.handlers;

public final class StackTraceErrorListener implements b1.q_2.a_2 {
   @Override
   public void a(b1.s_2 error) {
      // Only prints the stack trace; no state or UI changes.
      error.printStackTrace();
   }
}
