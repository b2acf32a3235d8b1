/*
 * Volley error listener for SplashActivity that does nothing with the error. It only checks that
 * its activity reference is non-null and throws NullPointerException if it is null.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

import dallafen.frisian.istar.SplashActivity;

public final class SplashErrorListener3 implements Response.ErrorListener {
   public final SplashActivity activity;

   public SplashErrorListener3(final SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onErrorResponse(VolleyError error) {
      SplashActivity host = this.activity;
      Objects.requireNonNull(host);
   }
}
