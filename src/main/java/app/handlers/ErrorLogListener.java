/*
 * Volley error callback that only prints the failure's stack trace and changes nothing else.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class ErrorLogListener implements Response.ErrorListener {
   @Override
   public final void onErrorResponse(VolleyError error) {
      error.printStackTrace();
   }
}
