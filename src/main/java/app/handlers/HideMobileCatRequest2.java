package app.handlers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dallafen.frisian.istar.HideMobileCatActivity;

public final class HideMobileCatRequest2 extends c1.l_2 {
   public final HideMobileCatActivity activity;

   @Override
   public Map<String, String> v() {
      // Every request declares a form-urlencoded body.
      return a8.r_2.g("Content-Type", "application/x-www-form-urlencoded");
   }

   @Override
   public Map<String, String> z() {
      // Returns null when no parameters are set. Otherwise it returns a copy taken now, so later
      // edits to the activity's map do not reach it.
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

   public HideMobileCatRequest2(final HideMobileCatActivity activity, final String url, final b1.q_2.b_2 listener, final b1.q_2.a_2 errorListener) {
      super(1, url, listener, errorListener);
      this.activity = activity;
   }
}
