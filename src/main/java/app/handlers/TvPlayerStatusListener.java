/*
 * Handles a JSON status response in the TV player. When the activity's ready flag is set, it takes
 * the "image" URL as the logo, shows it, and queues logoRunnable on three handlers. ready is
 * cleared at once, so later responses do nothing until ResumeFlagRunnable sets it again.
 */
package app.handlers;

import android.os.Handler;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONObject;

import dallafen.frisian.istar.TvBoxExoNormalTvPlayerActivity;

public final class TvPlayerStatusListener implements Response.Listener<String> {

    public final TvBoxExoNormalTvPlayerActivity activity;

    public TvPlayerStatusListener(TvBoxExoNormalTvPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        String output = (String) response;
        if (output == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(output);
            Log.d("NormalExoTvAPlayerct", "onPostExecute: comes here... "+activity.ready);
            if (activity.ready) {
                activity.logoUrl = jsonObject.getString("image");
                TvBoxExoNormalTvPlayerActivity.showLogo(activity);
                // The delays are 15, 30 and 45 minutes (900000, 1800000 and 2700000 ms), each on a
                // different handler.
                activity.epgHandler.postDelayed(activity.logoRunnable, 900000L);
                activity.logoHandler.postDelayed(activity.logoRunnable, 1800000L);
                activity.categoryHandler.postDelayed(activity.logoRunnable, 2700000L);
                activity.ready = false;
                // After one hour (3600000 ms) a ResumeFlagRunnable restores ready if the activity
                // is resumed then. new Handler() binds to the calling thread's looper, which for
                // Volley listeners is the main thread.
                new Handler().postDelayed(new ResumeFlagRunnable(this), 3600000L);
            }
        } catch (Exception exx) {
            exx.printStackTrace();
        }
    }

}
