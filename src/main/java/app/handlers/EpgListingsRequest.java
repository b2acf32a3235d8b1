package app.handlers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dallafen.frisian.istar.EpgListingsActivity;

public final class EpgListingsRequest extends c1.l_2 {
   public final EpgListingsActivity activity;

   @Override
   public Map<String, String> v() {
      // Every request declares a form-urlencoded body.
      return a8.r_2.g("Content-Type", "application/x-www-form-urlencoded");
   }

   @Override
   public Map<String, String> z() {
      // Returns null when no parameters are set. Otherwise it returns a copy taken now, so later
      // edits to the activity's map do not touch it.
      if (this.activity.requestParams == null) {
         return null;
      } else {
         HashMap params = new HashMap();
         Iterator keys = this.activity.requestParams.keySet().iterator();

         while(keys.hasNext()) {
            String key = (String)keys.next();
            params.put(key, this.activity.requestParams.get(key));
         }

         return params;
      }
   }

   public EpgListingsRequest(final EpgListingsActivity activity, final String url, final b1.q_2.b_2 listener, final b1.q_2.a_2 errorListener) {
      super(1, url, listener, errorListener);
      this.activity = activity;
   }
}
