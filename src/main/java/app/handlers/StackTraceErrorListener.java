/*
 * Volley error listener that prints the error's stack trace and does nothing else.
 */
package app.handlers;

import com.android.volley.Response;
import com.android.volley.VolleyError;

public final class StackTraceErrorListener implements Response.ErrorListener {
   @Override
   public void onErrorResponse(VolleyError error) {
      error.printStackTrace();
   }
}
