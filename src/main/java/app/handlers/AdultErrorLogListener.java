package app.handlers;

import java.util.Objects;

import dallafen.frisian.istar.AdultActivity;

public final class AdultErrorLogListener implements b1.q_2.a_2 {
   public final AdultActivity activity;

   @Override
   public void a(b1.s_2 error) {
      Objects.requireNonNull(this.activity);
      a8.q_2.e(error, new StringBuilder().append("Volley error : "), "mylog");
   }

   public AdultErrorLogListener(final AdultActivity activity) {
      this.activity = activity;
   }
}
