/*
 * Builds a form-encoded POST request for the category activity. Its body fields come from the
 * activity's requestParams map at the moment Volley asks for them.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import dallafen.frisian.istar.HideCatActivity;
import util.LogHelper;
import com.android.volley.Request;

public final class HideCatPostRequest extends StringRequest {
    public final HideCatActivity activity;

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        if (activity.requestParams == null) {
            return null;
        } else {
            HashMap<String, String> params = new HashMap<>();

            for (String key : activity.requestParams.keySet()) {
                params.put(key, activity.requestParams.get(key));
            }

            return params;
        }

    }

    public HideCatPostRequest(HideCatActivity activity, String baseURL, Response.Listener<String> listener,
                       Response.ErrorListener errorListener) {
        super(Request.Method.POST, baseURL, listener, errorListener);
        this.activity = activity;
    }
}
