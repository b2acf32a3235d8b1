/*
 * Parses a JSON string reply, stores its "host" field in SplashActivity.host, then reports "P4 UP"
 * through SplashActivity.updateStatus.
 */
package app.handlers;

import com.android.volley.Response;

import org.json.JSONObject;

import dallafen.frisian.istar.SplashActivity;

public final class SplashHostResponseListener implements Response.Listener<String> {
   public final SplashActivity activity;

   @Override
   public void onResponse(String response) {
      String text = (String)response;

      try {
         JSONObject json = new JSONObject(text);
         // If parsing fails or "host" is missing, the exception is logged, host keeps its old
         // value and the status is not updated.
         this.activity.host = json.getString("host");
         SplashActivity.updateStatus(this.activity, "P4 UP");
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public SplashHostResponseListener(final SplashActivity activity) {
      this.activity = activity;
   }
}
