package app.handlers;

import org.json.JSONObject;

import app.imagecache.CacheMode;
import app.imageloader.ImageLoader;
import app.network.NetResult.ResponseListener;
import dallafen.frisian.istar.TvSeriesOneActivity;

/**
 * Loads the image named by the response's "file" key as the series screen background.
 */
public final class TvSeriesOneResponseListener implements ResponseListener {
    public final TvSeriesOneActivity activity;

    @Override
    public void onResponse(Object object) {
        String response = (String) object;
        // A null response, or one without "file", leaves the background untouched.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("file")) {
                    // Bad JSON is only printed.
                    ImageLoader.from(this.activity).loadUrl(json.getString("file")).prepare().cacheMode(CacheMode.STANDARD).intoTarget(new BackgroundTarget(this));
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
