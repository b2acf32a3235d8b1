package app.handlers;

import java.util.HashMap;
import java.util.Map;

import app.util.LogHelper;
import b1.q_2;
import dallafen.frisian.istar.MoviesOneActivity;

// POST request sending the activity's parameters as a url-encoded form
public final class FormPostRequest2 extends c1.l_2 {

    public final MoviesOneActivity activity;

    public FormPostRequest2(MoviesOneActivity owner, String url,
                            q_2.b_2 listener,
                            q_2.a_2 errorListener) {
        super(1, url, listener, errorListener);
        this.activity = owner;
    }

    /**
     * Copies requestParams at send time, so later edits to the activity's map are not sent. A null
     * map returns null.
     */
    @Override
    public final Map<String, String> z() {
        if (activity.requestParams == null) {
            return null;
        }
        HashMap<String, String> hashMap = new HashMap<>();
        for (String key : activity.requestParams.keySet()) {
            hashMap.put(key, activity.requestParams.get(key));
        }
        return hashMap;
    }

    /**
     * The only header sent is the url-encoded form content type, matching the body from z.
     */
    @Override
    public final Map<String, String> v() {
        return LogHelper.mapOf(
                "Content-Type", "application/x-www-form-urlencoded");
    }
}
