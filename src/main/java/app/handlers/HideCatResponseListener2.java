/*
 * Fills the activity's series category names from a JSON array of objects, reading each one's
 * category_name field, then has the activity set up its adapters.
 */
package app.handlers;

import com.android.volley.Response;

import org.json.JSONArray;

import dallafen.frisian.istar.HideCatActivity;

public final class HideCatResponseListener2 implements Response.Listener<String> {
    public final HideCatActivity activity;

    @Override
    public final void onResponse(String response) {
        try {
            // The indicator is hidden first so it goes away whatever happens. An entry without
            // category_name throws, which skips setupAdapters and can leave the list partly
            // filled.
            activity.hideConnectingIndicator();
            activity.seriesCategoryNames.clear();
            JSONArray seriesArray = new JSONArray(response);

            for (int i = 0; i < seriesArray.length(); ++i) {
                activity.seriesCategoryNames.add(seriesArray.getJSONObject(i).getString("category_name"));
            }

            HideCatActivity.setupAdapters(this.activity);
        } catch (Exception e) {
            activity.hideConnectingIndicator();
            e.printStackTrace();
        }

    }

    public HideCatResponseListener2(HideCatActivity activity) {
        this.activity = activity;
    }
}
