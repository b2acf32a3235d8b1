package app.handlers;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import org.json.JSONObject;

import dallafen.frisian.istar.MoviesOneActivity;

/**
 * Loads the image named by the response's "file" key as the movie screen background through
 * BackgroundTarget2.
 */
public final class MoviesOneResponseListener implements Response.Listener<String> {
    public final MoviesOneActivity activity;

    public MoviesOneResponseListener(MoviesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String object) {
        String response = (String)object;
        // A null response, or one without "file", leaves the background untouched. Bad JSON is
        // only printed.
        if (response != null) {
            try {
                JSONObject json = new JSONObject(response);
                if (json.has("file")) {
                    Glide.with(this.activity).load(json.getString("file")).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BackgroundTarget2(this));
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }

    }
}
