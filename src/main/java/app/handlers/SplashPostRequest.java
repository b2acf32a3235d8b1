package app.handlers;

import java.util.HashMap;
import java.util.Map;

import app.util.Helpers;
import dallafen.frisian.istar.SplashActivity;

public final class SplashPostRequest extends c1.l_2 {

    public final SplashActivity activity;

    /**
     * Sends the activity's liveParams as a form-encoded POST.
     */
    public SplashPostRequest(SplashActivity activity, String url, b1.q_2.b_2 listener, b1.q_2.a_2 errorListener) {
        // request method 1 (POST)
        super(1, url, listener, errorListener);
        this.activity = activity;
    }

    @Override
    public final Map<String, String> z() {
        // When no params are set, this returns null instead of an empty map.
        if (activity.liveParams == null) {
            return null;
        }
        // This is a copy made entry by entry, so later changes to liveParams do not change this
        // request.
        HashMap<String, String> hashMap = new HashMap<>();
        for (String next : activity.liveParams.keySet()) {
            hashMap.put(next, activity.liveParams.get(next));
        }
        return hashMap;
    }

    @Override
    public final Map<String, String> v() {
        return Helpers.mapOf("Content-Type","application/x-www-form-urlencoded");
    }

}
