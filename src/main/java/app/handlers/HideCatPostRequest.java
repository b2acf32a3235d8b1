package app.handlers;

import java.util.HashMap;
import java.util.Map;

import network.HttpRequests.ErrorListener;
import network.HttpRequests.ResponseListener;
import requests.StringRequest;
import dallafen.frisian.istar.HideCatActivity;
import util.LogHelper;

public final class HideCatPostRequest extends StringRequest {
    public final HideCatActivity activity;

    @Override
    public final Map<String, String> getHeaders() {
        // Form-encoded content type matching the key-value pairs built by getParams.
        return LogHelper.headers("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public final Map<String, String> getParams() {
        // Returns null when the activity has no parameters; otherwise copies them when the request
        // asks, so later edits to the activity map do not change this result.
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

    public HideCatPostRequest(HideCatActivity activity, String baseURL, ResponseListener listener,
                       ErrorListener errorListener) {
        super(1, baseURL, listener, errorListener);
        this.activity = activity;
    }
}
