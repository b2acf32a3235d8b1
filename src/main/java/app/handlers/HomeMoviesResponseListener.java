/*
 * Handles the movie list response. Each element of the JSON array is handed to
 * MovieItem2.addFromJson, then the connecting indicator is hidden and the movie screen opens:
 * MoviesOneActivity on TV or tablet, MoviesMobileActivity on phones.
 */
package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import app.models.MovieItem2;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.MoviesMobileActivity;
import dallafen.frisian.istar.MoviesOneActivity;

public final class HomeMoviesResponseListener implements Response.Listener<String> {
	public final HomeActivity activity;
	public HomeMoviesResponseListener(HomeActivity activity) {
		this.activity = activity;
	}
	
	public void onResponse(String resp) {
		String result = (String) resp;
		try {
			JSONArray obj = new JSONArray(result);
			for (int i = 0; i < obj.length(); i++) {
				JSONObject jsonObject = obj.getJSONObject(i);
				// Items are added one at a time, so a malformed element stops the loop with the
				// earlier items already added and no screen opened.
				MovieItem2.addFromJson(jsonObject);
			}

			activity.hideConnecting();
			
			if (HomeActivity.isTvDevice((UiModeManager)activity.getSystemService(Context.UI_MODE_SERVICE), activity.displayMetrics.densityDpi))
				activity.startActivity(new Intent(activity, MoviesOneActivity.class));
			else if (activity.isTablet)
				activity.startActivity(new Intent(activity, MoviesOneActivity.class));
			else
				activity.startActivity(new Intent(activity, MoviesMobileActivity.class));
		} catch (Exception e) {
			e.printStackTrace();
			// The indicator is hidden on failure too, which leaves the user on the home screen.
			activity.hideConnecting();
		}
	}
}
