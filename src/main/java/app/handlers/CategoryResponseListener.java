/*
 * Parses a Volley response holding a JSON array of category objects, refills the activity's
 * vodCategories with each entry's category_name in array order, then asks HideMobileCatActivity to
 * load the series categories.
 */
package app.handlers;

import com.android.volley.Response;

import org.json.JSONArray;

import dallafen.frisian.istar.HideMobileCatActivity;

public final class CategoryResponseListener implements Response.Listener<String> {
   public final HideMobileCatActivity activity;

   public CategoryResponseListener(HideMobileCatActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResponse(String o) {
      String response = (String)o;

      try {
         // The list is cleared before parsing, so a malformed response leaves it empty or partly
         // filled and skips the load step.
         this.activity.vodCategories.clear();
         JSONArray jarray = new JSONArray(response);

         for(int index = 0; index < jarray.length(); ++index) {
            String name = jarray.getJSONObject(index).getString("category_name");
            this.activity.vodCategories.add(name);
         }

         HideMobileCatActivity.loadSeriesCategories(this.activity);
      } catch(final Exception ex) {
         ex.printStackTrace();
      }

   }
}
