/*
 * Volley error callback for AdultActivity requests that logs the error through
 * util.LogUtil.logError, with a "Volley error : " prefix, under the "mylog" tag.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.Objects;

import dallafen.frisian.istar.AdultActivity;

public final class AdultErrorLogListener implements Response.ErrorListener {
   public final AdultActivity activity;

   @Override
   public void onErrorResponse(VolleyError error) {
      // A listener built with a null activity throws NullPointerException here, before anything is
      // logged.
      Objects.requireNonNull(this.activity);
      util.LogUtil.logError(error, new StringBuilder().append("Volley error : "), "mylog");
   }

   public AdultErrorLogListener(final AdultActivity activity) {
      this.activity = activity;
   }
}
