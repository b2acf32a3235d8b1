package app.handlers;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.livetv.Category;
import dallafen.frisian.istar.AdultsMobileActivity;

/**
 * Finds the first adult category and requests that category's live streams.
 */
public final class AdultsCategoryListener implements Response.Listener<String> {
    public final AdultsMobileActivity activity;

    @Override
    public void onResponse(String object) {
        String response = (String) object;
        String catId = null;

        try {
            JSONArray array = new JSONArray(response);

            for (int i = 0; i < array.length(); ++i) {
                JSONObject obj = array.getJSONObject(i);
                // A null category name would throw inside the loop and be caught below, which ends
                // the search.
                Category c = Category.fromJson(obj);
                Log.d("AdultsMobileActivity", new StringBuilder().append("onResponse: ").append(c.name).toString());
                // Any name containing "adults" also contains "adult", so the second check alone
                // decides the match. The first match wins.
                if (!c.name.toLowerCase().contains("adults") && !c.name.toLowerCase().contains("adult")) {
                    continue;
                }

                catId = c.catId;
                break;
            }

            // No match means no stream request is sent.
            if (catId != null && !catId.isEmpty()) {
                // A fresh map is created each time, so the clear below has no effect.
                this.activity.requestParams = new HashMap<>();
                this.activity.requestParams.clear();
                this.activity.requestParams.put("username", AppConstants.username);
                this.activity.requestParams.put("password", AppConstants.password);
                this.activity.requestParams.put("action", "get_live_streams");
                this.activity.requestParams.put("category_id", catId);
                // Must come after the map is filled, because AdultsStreamRequest reads these
                // entries when it builds its body.
                AdultsMobileActivity.fetchStreams(this.activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public AdultsCategoryListener(final AdultsMobileActivity activity) {
        this.activity = activity;
    }
}
