/*
 * Loads the series catalogue from a JSON array into SeriesItem, then leaves the home screen for a
 * series browser chosen by device type. TV devices and tablets open TvSeriesOneActivity, and every
 * other device opens TvSeriesMobileActivity. The connecting indicator is hidden on both the
 * success path and the failure path.
 */
package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONArray;

import app.models.SeriesItem;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.TvSeriesMobileActivity;
import dallafen.frisian.istar.TvSeriesOneActivity;

public final class HomeSeriesResponseListener implements Response.Listener<String> {
    public final HomeActivity activity;

    @Override
    public final void onResponse(String response) {
        try {
            JSONArray jsonArray = new JSONArray(response);

            // fromJson files each item under its category and in SeriesItem.byId; a malformed entry
            // throws and skips navigation, and the indicator is then hidden in the catch block.
            for (int i = 0; i < jsonArray.length(); ++i) {
                SeriesItem.fromJson(jsonArray.getJSONObject(i));
            }

            // This runs only after every entry has parsed, and it comes before the next activity
            // starts.
            activity.hideConnecting();
            UiModeManager uiModeManager = (UiModeManager) activity.getSystemService(Context.UI_MODE_SERVICE);
            // isTvDevice takes both the UI mode service and the screen density. The tablet flag is
            // checked only when it returns false, and both of those branches start the same
            // activity.
            boolean isTv = HomeActivity.isTvDevice(uiModeManager, activity.displayMetrics.densityDpi);
            if (isTv) {
                activity.startActivity(new Intent(activity, TvSeriesOneActivity.class));
            } else if (activity.isTablet) {
                activity.startActivity(new Intent(activity, TvSeriesOneActivity.class));
            } else {
                activity.startActivity(new Intent(activity, TvSeriesMobileActivity.class));
            }


        } catch (Exception e) {
            e.printStackTrace();
            activity.hideConnecting();
        }

    }

    public HomeSeriesResponseListener(HomeActivity activity) {
        this.activity = activity;
    }
}
