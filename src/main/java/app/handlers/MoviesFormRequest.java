/*
 * Sends a form-encoded POST through Volley, with the body fields read from MoviesMobileActivity's
 * postParams map when Volley builds the request body. The map therefore has to be filled before
 * the request is queued. Results and failures go to the listeners given to the constructor.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import dallafen.frisian.istar.MoviesMobileActivity;
import util.LogHelper;
import com.android.volley.Request;

public final class MoviesFormRequest extends StringRequest {
   public final MoviesMobileActivity activity;

   @Override
   public final Map<String, String> getHeaders() throws AuthFailureError {
      return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
   }

   public MoviesFormRequest(MoviesMobileActivity activity, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
      super(Request.Method.POST, url, responseListener, errorListener);
      this.activity = activity;
   }

   @Override
   public final Map<String, String> getParams() throws AuthFailureError {
      // A null map yields no parameters, so the POST is sent without body fields.
      if (this.activity.postParams == null) {
         return null;
      } else {
         HashMap<String, String> params = new HashMap<>();

         // Each entry is copied into a new HashMap, so Volley encodes this map and not the
         // activity's own.
         for(String key : this.activity.postParams.keySet()) {
            params.put(key, this.activity.postParams.get(key));
         }

         return params;
      }
   }
}
