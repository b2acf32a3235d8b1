/*
 * Handles a Volley string reply holding a JSON array of categories and looks for the first one
 * whose name contains "adult" in any letter case. On a match it fills the activity's shared
 * requestParams with the login, the action and that category's id, then calls
 * AdultActivity.fetchLiveStreams. The order matters because the request built there reads
 * requestParams. With no match or bad JSON, nothing is fetched.
 */
package app.handlers;

import android.util.Log;

import com.android.volley.Response;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.livetv.Category;
import dallafen.frisian.istar.AdultActivity;

public final class AdultCategoryResponseListener implements Response.Listener<String> {
   public final AdultActivity activity;

   @Override
   public void onResponse(String response) {
      String value = (String)response;

      try {
         JSONArray categories = new JSONArray(value);
         // value is reused here: it is cleared now and holds the matched catId after the loop, so
         // it stays null when no category matches.
         value = null;

         for(int i = 0; i < categories.length(); ++i) {
            JSONObject item = categories.getJSONObject(i);
            Category category = Category.fromJson(item);
            Log.d("AdultActivity", "onResponse: " + category.name);
            // Example: "Movies Adult" lowercases to "movies adult" and matches, while "Kids" does
            // not.
            if (category.name.toLowerCase().contains("adults") || category.name.toLowerCase().contains("adult")) {
               value = category.catId;
               break;
            }
         }

         if (value != null && !value.isEmpty()) {
            this.activity.requestParams = new HashMap();
            this.activity.requestParams.clear();
            this.activity.requestParams.put("username", AppConstants.username);
            this.activity.requestParams.put("password", AppConstants.password);
            this.activity.requestParams.put("action", "get_live_streams");
            this.activity.requestParams.put("category_id", value);
            AdultActivity.fetchLiveStreams(this.activity);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public AdultCategoryResponseListener(final AdultActivity activity) {
      this.activity = activity;
   }
}
