/*
 * A form-encoded POST request for the splash screen whose body fields come from the activity's
 * liveParams map at the moment Volley asks for them.
 */
package app.handlers;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import util.LogHelper;
import dallafen.frisian.istar.SplashActivity;
import com.android.volley.Request;

public final class SplashPostRequest extends StringRequest {

    public final SplashActivity activity;

    public SplashPostRequest(SplashActivity activity, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.POST, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public final Map<String, String> getParams() throws AuthFailureError {
        // Returning null makes Volley send the POST with no body.
        if (activity.liveParams == null) {
            return null;
        }
        // Copied into a new HashMap so Volley encodes a snapshot of liveParams.
        HashMap<String, String> hashMap = new HashMap<>();
        for (String next : activity.liveParams.keySet()) {
            hashMap.put(next, activity.liveParams.get(next));
        }
        return hashMap;
    }

    @Override
    public final Map<String, String> getHeaders() throws AuthFailureError {
        return LogHelper.mapOf("Content-Type","application/x-www-form-urlencoded");
    }

}
