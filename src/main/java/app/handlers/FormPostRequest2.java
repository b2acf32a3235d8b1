/*
 * Volley POST string request whose form body is built from the owning MoviesOneActivity's
 * requestParams map at the moment Volley asks for parameters.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import util.LogHelper;
import dallafen.frisian.istar.MoviesOneActivity;
import com.android.volley.Request;

// POST request sending the activity's parameters as a url-encoded form
public final class FormPostRequest2 extends StringRequest {

    public final MoviesOneActivity activity;

    public FormPostRequest2(MoviesOneActivity owner, String url,
                            Response.Listener<String> listener,
                            Response.ErrorListener errorListener) {
        // The method is fixed to POST, and the url and both listeners are passed through
        // unchanged.
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = owner;
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        // With no params map the request returns null, which Volley's StringRequest treats as an
        // empty body.
        if (activity.requestParams == null) {
            return null;
        }
        // Each entry is copied into a new HashMap, so the request holds a snapshot taken when this
        // runs rather than the activity's live map.
        HashMap<String, String> hashMap = new HashMap<>();
        for (String key : activity.requestParams.keySet()) {
            hashMap.put(key, activity.requestParams.get(key));
        }
        return hashMap;
    }

    /**
     * The only header sent is the url-encoded form content type, matching the body from getParams.
     */
    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return LogHelper.mapOf(
                "Content-Type", "application/x-www-form-urlencoded");
    }
}
