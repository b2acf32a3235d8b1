package app.handlers;

import org.json.JSONArray;

import network.RequestCallbacks;
import dallafen.frisian.istar.HideMobileCatActivity;

public final class CategoryResponseListener implements RequestCallbacks.ResponseListener {
   public final HideMobileCatActivity activity;

   public CategoryResponseListener(HideMobileCatActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void onResponse(Object o) {
      String response = (String)o;

      try {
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
