package app.handlers;

import java.util.HashMap;
import java.util.Map;

import network.HttpRequests.ErrorListener;
import network.HttpRequests.ResponseListener;
import requests.StringRequest;
import dallafen.frisian.istar.AdultsMobileActivity;
import util.LogHelper;

public final class AdultsMobilePostRequest extends StringRequest {
    public final AdultsMobileActivity activity;

    @Override
    public final Map<String, String> getHeaders() {
        // Form-encoded content type matching the key-value pairs built by getParams.
        return LogHelper.headers("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public final Map<String, String> getParams() {
        // Returns null when the activity has no parameters; otherwise copies them when the request
        // asks, so later edits to the activity map do not change this result.
        if (activity.params == null) {
            return null;
        } else {
            HashMap<String, String> params = new HashMap<>();

            for (String key : activity.params.keySet()) {
                params.put(key, activity.params.get(key));
            }

            return params;
        }

    }

    public AdultsMobilePostRequest(AdultsMobileActivity activity, String baseURL,
                                   ResponseListener listener, ErrorListener errorListener) {
        super(1, baseURL, listener, errorListener);
        this.activity = activity;
    }
}
