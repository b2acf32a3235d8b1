/*
 * Sends a Volley POST to the given URL whose form fields are read from the activity's
 * requestParams when Volley builds the body, with the results going to the two listeners passed
 * in.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import util.LogHelper;
import dallafen.frisian.istar.MoviesOneActivity;
import com.android.volley.Request;

/**
 * Request that sends a POST with form-encoded parameters taken from the activity.
 */
public final class FormPostRequest extends StringRequest {
    public final MoviesOneActivity activity;

    public FormPostRequest(MoviesOneActivity activity, String url, Response.Listener<String> successListener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, successListener, errorListener);
        this.activity = activity;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        // Declares the body as form-encoded, matching the flat key/value map returned by
        // getParams().
        return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        // With no parameter map the method returns null, and Volley then sends the POST with no
        // body.
        if (activity.requestParams == null) {
            return null;
        }
        // Copies the entries into a new map, so the body reflects requestParams as they stand when
        // Volley asks; later edits to the activity's map don't change this copy.
        HashMap<String, String> params = new HashMap<>();
        Set<String> keys = activity.requestParams.keySet();
        Iterator<String> it = keys.iterator();
        while (it.hasNext()) {
            String key = it.next();
            params.put(key, activity.requestParams.get(key));
        }
        return params;
    }
}
