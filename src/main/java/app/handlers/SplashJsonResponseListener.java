package app.handlers;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import dallafen.frisian.istar.SplashActivity;

// Reads the host from the first entry of the JSON response and continues with it

public final class SplashJsonResponseListener implements Response.Listener<String> {
    public final SplashActivity activity;

    public SplashJsonResponseListener(SplashActivity splashActivity) {
        this.activity = splashActivity;
    }

    @Override
    public final void onResponse(String response) {
        String responseStr = (String) response;
        try {
            JSONArray jsonArray = new JSONArray(responseStr);
            // Only the first entry's host is used; an empty array falls back to
            // fetchReadmeConfig.
            if (jsonArray.length() > 0) {
                JSONObject domainObj = jsonArray.getJSONObject(0);
                String domain = domainObj.getString("host");
                activity.loginUrl = domain;
                SplashActivity.loginWithSavedPin(activity, "P3 UP");
            } else {
                SplashActivity.fetchReadmeConfig(activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Invalid JSON or a missing host falls back to fetchReadmeConfig.
            SplashActivity.fetchReadmeConfig(activity);
        }
    }
}
