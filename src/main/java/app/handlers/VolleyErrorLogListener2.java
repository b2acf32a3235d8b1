package app.handlers;

public final class VolleyErrorLogListener2 implements b1.q_2.a_2 {
   @Override
   public void a(b1.s_2 error) {
      // Hands the error on with a "Volley error : " prefix and the "mylog" tag.
      a8.q_2.e(error, a8.r_2.f("Volley error : "), "mylog");
   }
}
