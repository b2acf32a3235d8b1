package app.handlers;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;

import model.Channel;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.SplashActivity;

/**
 * Fills the live channel list from the splash response, then moves on to the home screen.
 */
public final class SplashResponseListener implements Response.Listener<String> {
    public final SplashActivity activity;

    @Override
    public void onResponse(String object) {
        String response = (String) object;
        try {
            JSONArray array = new JSONArray(response);
            // Each element is appended to the shared list, and the list is not cleared here.
            for (int i = 0; i < array.length(); ++i) {
                Channel.add(array.getJSONObject(i));
            }
            Log.d("SplashActivity", new StringBuilder().append("onResponse: ").append(ChannelRepository.allChannels.size()).toString());
            // Runs only after every element has parsed. On a parse error, only the login form
            // is shown.
            this.activity.showLoginForm();
            this.activity.startActivity(new Intent(this.activity, HomeActivity.class));
            this.activity.finish();
        } catch (Exception e) {
            e.printStackTrace();
            this.activity.showLoginForm();
        }

    }

    public SplashResponseListener(final SplashActivity activity) {
        this.activity = activity;
    }
}
