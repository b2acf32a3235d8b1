package app.handlers;

import java.util.Objects;

import dallafen.frisian.istar.SplashActivity;

public final class SplashErrorListener3 implements b1.q_2.a_2 {
   public final SplashActivity activity;

   public SplashErrorListener3(final SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void a(b1.s_2 error) {
      // Apart from failing when the activity is null, errors change nothing.
      SplashActivity host = this.activity;
      Objects.requireNonNull(host);
   }
}
