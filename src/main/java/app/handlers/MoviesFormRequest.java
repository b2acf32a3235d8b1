package app.handlers;

import java.util.HashMap;
import java.util.Map;

import network.RequestCallbacks;
import requests.StringRequest;
import dallafen.frisian.istar.MoviesMobileActivity;
import util.LogHelper;

public final class MoviesFormRequest extends StringRequest {
   public final MoviesMobileActivity activity;

   @Override
   public final Map<String, String> getHeaders() {
      return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
   }

   public MoviesFormRequest(MoviesMobileActivity activity, String url, RequestCallbacks.ResponseListener responseListener, RequestCallbacks.ErrorListener errorListener) {
      super(1, url, responseListener, errorListener);
      this.activity = activity;
   }

   @Override
   public final Map<String, String> getParams() {
      if (this.activity.postParams == null) {
         return null;
      } else {
         HashMap<String, String> params = new HashMap<>();

         for(String key : this.activity.postParams.keySet()) {
            params.put(key, this.activity.postParams.get(key));
         }

         return params;
      }
   }
}
