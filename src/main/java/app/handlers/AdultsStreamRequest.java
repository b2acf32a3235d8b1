package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.LogHelper;
import dallafen.frisian.istar.AdultsMobileActivity;
import com.android.volley.Request;

/**
 * Posts the activity's request parameters as a form body.
 */
public final class AdultsStreamRequest extends StringRequest {
    public final AdultsMobileActivity activity;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // When no parameters have been set yet, null is returned and no body fields are sent.
        if (this.activity.requestParams == null) {
            return null;
        }
        // The map is copied at send time, so later edits to the activity's map do not change this
        // request.
        Map<String, String> params = new HashMap<>();
        Iterator<String> iterator = this.activity.requestParams.keySet().iterator();

        while(iterator.hasNext()) {
            String key = iterator.next();
            params.put(key, this.activity.requestParams.get(key));
        }

        return params;
    }

    public AdultsStreamRequest(final AdultsMobileActivity activity, String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
    }
}
