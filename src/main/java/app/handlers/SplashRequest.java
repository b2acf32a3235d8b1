package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import util.LogHelper;
import dallafen.frisian.istar.SplashActivity;
import com.android.volley.Request;

/**
 * Posts the splash activity's live parameters as a form body.
 */
public final class SplashRequest extends StringRequest {
    public final SplashActivity activity;

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public Map<String, String> getParams() throws AuthFailureError {
        // When no parameters have been set yet, null is returned and no body fields are sent.
        if (this.activity.liveParams == null) {
            return null;
        }
        // The map is copied at send time, so later edits to the activity's map do not change this
        // request.
        Map<String, String> params = new HashMap<>();
        Iterator<String> iterator = this.activity.liveParams.keySet().iterator();

        while(iterator.hasNext()) {
            String key = iterator.next();
            params.put(key, this.activity.liveParams.get(key));
        }

        return params;
    }

    public SplashRequest(final SplashActivity activity, String url, final Response.Listener<String> listener, final Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
    }
}
