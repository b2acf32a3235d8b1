package app.handlers;

import org.json.JSONObject;

import dallafen.frisian.istar.SplashActivity;

public final class SplashHostResponseListener implements b1.q_2.b_2 {
   public final SplashActivity activity;

   /**
    * Expects a JSON object string with a "host" key. On bad JSON or a missing key, host and status
    * stay unchanged.
    */
   @Override
   public void a(Object response) {
      String text = (String)response;

      try {
         JSONObject json = new JSONObject(text);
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
