package app.handlers;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONObject;

import dallafen.frisian.istar.TvSeriesOneActivity;

/**
 * Loads the image named by the response's "file" key as the series screen background.
 */
public final class TvSeriesOneResponseListener implements Response.Listener<String> {
    public final TvSeriesOneActivity activity;

    @Override
    public void onResponse(String object) {
        String response = (String) object;
        // A null response, or one without "file", leaves the background untouched.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("file")) {
                    // Bad JSON is only printed.
                    Glide.with(this.activity).load(json.getString("file")).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BackgroundTarget(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public TvSeriesOneResponseListener(final TvSeriesOneActivity activity) {
        this.activity = activity;
    }
}
