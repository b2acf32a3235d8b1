package app.handlers;

import org.json.JSONObject;

import app.imagecache.CacheMode;
import app.imageloader.ImageLoader;
import app.network.NetResult.ResponseListener;
import dallafen.frisian.istar.MoviesOneActivity;

/**
 * Loads the image named by the response's "file" key as the movie screen background through
 * BackgroundTarget2.
 */
public final class MoviesOneResponseListener implements ResponseListener {
    public final MoviesOneActivity activity;

    public MoviesOneResponseListener(MoviesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object object) {
        String response = (String)object;
        // A null response, or one without "file", leaves the background untouched. Bad JSON is
        // only printed.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("file")) {
                    ImageLoader.from(this.activity).loadUrl(json.getString("file")).prepare().cacheMode(CacheMode.STANDARD).intoTarget(new BackgroundTarget2(this));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }
}
