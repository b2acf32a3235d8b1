/*
 * Handles a Volley string response by parsing it as JSON. When the JSON has a "back" entry, it
 * loads that image with Glide into a BackgroundImageTarget, which puts it on the activity's root
 * layout.
 */
package app.handlers;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONObject;

import dallafen.frisian.istar.HomeActivity;

// Applies the fetched background image URL to the root layout
public final class BackgroundLoadListener implements Response.Listener<String> {

    public final HomeActivity activity;

    public BackgroundLoadListener(HomeActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        if (response != null) {
            String responseStr = (String) response;
            try {
                JSONObject jsonObject = new JSONObject(responseStr);
                // A response without "back" changes nothing, so the current background stays.
                if (jsonObject.has("back")) {
                    String bgImage = jsonObject.getString("back");
                    Glide.with(activity).load(bgImage)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(new BackgroundImageTarget(this));
                }
            } catch (Exception e) {
                // Malformed JSON is only logged, and the background is left as it was.
                e.printStackTrace();
            }
        }
    }
}
