/*
 * Sends a form-encoded POST through Volley, with the body fields taken from the AdultActivity's
 * requestParams map at the moment Volley asks for them. The map must therefore be filled before
 * the request is queued. Responses and errors go to the listeners passed to the constructor.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import dallafen.frisian.istar.AdultActivity;
import util.LogHelper;
import com.android.volley.Request;

public final class AdultFormRequest extends StringRequest {
   public final AdultActivity activity;

   @Override
   public final Map<String, String> getHeaders() throws AuthFailureError {
      return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
   }

   public AdultFormRequest(AdultActivity activity, String url, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
      super(Request.Method.POST, url, responseListener, errorListener);
      this.activity = activity;
   }

   @Override
   public final Map<String, String> getParams() throws AuthFailureError {
      // A null map yields no parameters, so Volley encodes no body fields for the POST.
      if (this.activity.requestParams == null) {
         return null;
      }
      HashMap<String, String> params = new HashMap<>();

      // Entries are copied into a fresh HashMap, so Volley works on its own map and not on the
      // activity's.
      for(String key : this.activity.requestParams.keySet()) {
         params.put(key, this.activity.requestParams.get(key));
      }

      return params;
   }
}
