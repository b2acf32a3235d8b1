package app.handlers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import app.util.LogHelper;
import dallafen.frisian.istar.MoviesOneActivity;

/**
 * Request that sends a POST with form-encoded parameters taken from the activity.
 */
public final class FormPostRequest extends c1.l_2 {
    public final MoviesOneActivity activity;

    public FormPostRequest(MoviesOneActivity activity, String url, b1.q_2.b_2 successListener, b1.q_2.a_2 errorListener) {
        super(1, url, successListener, errorListener);
        this.activity = activity;
    }

    @Override
    public final Map<String, String> v() {
        // Declares the body as form-encoded, matching the flat key/value map returned by z().
        return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public final Map<String, String> z() {
        // Returns null, not an empty map, when the activity has no parameters.
        if (activity.requestParams == null) {
            return null;
        }
        // A fresh map is filled, so later changes to requestParams don't alter this request.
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
