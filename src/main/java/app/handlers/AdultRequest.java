/*
 * Volley POST string request whose form body comes from AdultActivity.requestParams. That map is
 * read only when Volley calls getParams, so it must be filled before the request is queued. The
 * header marks the body as form-urlencoded.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dallafen.frisian.istar.AdultActivity;
import com.android.volley.Request;

public final class AdultRequest extends StringRequest {
   public final AdultActivity activity;

   @Override
   public Map<String, String> getHeaders() throws AuthFailureError {
      return util.LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
   }

   public AdultRequest(final AdultActivity activity, final String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
      super(Request.Method.POST, url, listener, errorListener);
      this.activity = activity;
   }

   @Override
   public Map<String, String> getParams() throws AuthFailureError {
      // With a null map, getParams returns null and Volley sends the request with no form fields.
      if (this.activity.requestParams == null) {
         return null;
      } else {
         // Each entry is copied into a new map, so the body holds requestParams as it was when
         // Volley read it.
         HashMap params = new HashMap();
         Iterator keys = this.activity.requestParams.keySet().iterator();

         while(keys.hasNext()) {
            String key = (String)keys.next();
            params.put(key, this.activity.requestParams.get(key));
         }

         return params;
      }
   }
}
