package app.handlers;

import com.android.volley.Response;

import org.json.JSONArray;

import dallafen.frisian.istar.HideMobileCatActivity;

/**
 * Last step of the phone category chain: fills the series names, then binds the three lists.
 */
public final class HideMobileCatResponseListener implements Response.Listener<String> {
    public final HideMobileCatActivity activity;

    public HideMobileCatResponseListener(HideMobileCatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        try {
            activity.seriesCategories.clear();
            JSONArray seriesArray = new JSONArray(response);

            for (int i = 0; i < seriesArray.length(); ++i) {
                activity.seriesCategories.add(seriesArray.getJSONObject(i).getString("category_name"));
            }

            HideMobileCatActivity.setupAdapters(this.activity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
