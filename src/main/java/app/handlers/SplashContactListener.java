/*
 * Fills the splash screen's email and phone text views from the email and phone fields of a JSON
 * response.
 */
package app.handlers;

import android.widget.TextView;

import com.android.volley.Response;

import org.json.JSONObject;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SplashActivity;

public final class SplashContactListener implements Response.Listener<JSONObject> {
    public final SplashActivity activity;

    public SplashContactListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(JSONObject response) {
        try {
            TextView emailView = this.activity.findViewById(R.id.email_con);
            TextView phoneView = this.activity.findViewById(R.id.phone_con);
            // Fields are set in order. If email is missing nothing changes; if only phone is
            // missing, the email still shows. The JSONException is only printed.
            emailView.setText(response.getString("email"));
            phoneView.setText(response.getString("phone"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
