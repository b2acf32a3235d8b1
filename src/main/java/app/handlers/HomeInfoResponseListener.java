/*
 * Volley JSON response handler that fills HomeActivity's scrolling info text, email view and phone
 * view from the reply's "info", "email" and "phone" fields.
 */
package app.handlers;

import android.widget.TextView;

import com.android.volley.Response;

import org.json.JSONObject;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

public final class HomeInfoResponseListener implements Response.Listener<JSONObject> {
   public final HomeActivity activity;

   @Override
   public void onResponse(JSONObject response) {
      JSONObject json = (JSONObject)response;
      try {
         TextView infoView = (TextView)this.activity.findViewById(R.id.scrollText);
         // Selecting the TextView is what lets a marquee-ellipsized TextView scroll.
         infoView.setSelected(true);
         TextView emailView = (TextView)this.activity.findViewById(R.id.email_con);
         TextView phoneView = (TextView)this.activity.findViewById(R.id.phone_con);
         // getString throws when a field is missing. Because the views are set in order, a reply
         // without "phone" still shows the info and email before the catch runs.
         infoView.setText(json.getString("info"));
         emailView.setText(json.getString("email"));
         phoneView.setText(json.getString("phone"));
      } catch (Exception e) {
         e.printStackTrace();
      }

   }

   public HomeInfoResponseListener(final HomeActivity activity) {
      this.activity = activity;
   }
}
