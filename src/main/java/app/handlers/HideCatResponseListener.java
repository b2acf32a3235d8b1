package app.handlers;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import dallafen.frisian.istar.HideCatActivity;

/**
 * Rebuilds the VOD category name list, then loads the series categories.
 */
public final class HideCatResponseListener implements Response.Listener<String> {
    public final HideCatActivity activity;

    @Override
    public void onResponse(String object) {
        String response = (String) object;

        try {
            // The indicator is hidden on both the success and the error path.
            this.activity.hideConnectingIndicator();
            // The list is cleared first, so repeated responses do not duplicate names. A bad
            // element leaves a partial list and skips the series load.
            this.activity.vodCategoryNames.clear();
            JSONArray ar = new JSONArray(response);

            for(int i = 0; i < ar.length(); ++i) {
                JSONObject o = ar.getJSONObject(i);
                this.activity.vodCategoryNames.add(o.getString("category_name"));
            }

            HideCatActivity.loadSeriesCategories(this.activity);
        } catch (Exception e) {
            this.activity.hideConnectingIndicator();
            e.printStackTrace();
        }

    }

    public HideCatResponseListener(final HideCatActivity activity) {
        this.activity = activity;
    }
}
