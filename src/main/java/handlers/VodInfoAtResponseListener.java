package handlers;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import dallafen.frisian.istar.MoviesM3uDetailActivity;
import dallafen.frisian.istar.MoviesOneActivity;

/**
 * The TV box's "open this movie" step: reads the get_vod_info answer for the movie at position and
 * opens MoviesM3uDetailActivity with every field as an extra, as MovieDetailResponseListener does
 * for the phone screen.
 */
public final class VodInfoAtResponseListener implements Response.Listener<String> {
    public final MoviesOneActivity activity;
    public final int position;

    public VodInfoAtResponseListener(MoviesOneActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onResponse(String response) {
        // Any parse failure is caught at the end, and then no detail screen is opened.
        try {
            Log.d("MoviesOneActivity", "onResponse: " + response);
            JSONObject j = new JSONObject(response);
            JSONObject info = j.getJSONObject("info");
            String coverback = "null";
            try {
                if (info.has("backdrop_path")) {
                    JSONArray backdrops = info.getJSONArray("backdrop_path");
                    coverback = (String) backdrops.get(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // movie_data and its three fields are required; getString throws when one is missing.
            JSONObject movieData = j.getJSONObject("movie_data");
            String name = movieData.getString("name");

            Intent intent = new Intent(activity, MoviesM3uDetailActivity.class);
            intent.putExtra("movieImage", info.optString("movie_image", "n/a"));
            intent.putExtra("movieGenre", info.optString("genre", "n/a"));
            intent.putExtra("moviePlot", info.optString("plot", "n/a"));
            intent.putExtra("movieCast", info.optString("cast", "n/a"));
            intent.putExtra("movieRating", info.optString("rating", "n/a"));
            intent.putExtra("movieDirector", info.optString("director", "n/a"));
            intent.putExtra("releaseDate", info.optString("releasedate", "n/a"));
            intent.putExtra("duration", info.optString("duration", "n/a"));
            intent.putExtra("coverback", coverback);
            intent.putExtra("youtube", info.optString("youtube_trailer", "n/a"));
            intent.putExtra("streamId", movieData.getString("stream_id"));
            intent.putExtra("name", name);
            intent.putExtra("streamExt", movieData.getString("container_extension"));
            intent.putExtra("isFav", activity.showingFavourites);
            intent.putExtra("mIndex", position);
            intent.putExtra("catIndex", activity.selectedCategory);
            // The progress shown in the details pane on return (request 7274) is looked up by this
            // name.
            activity.currentVodId = name;
            activity.startActivityForResult(intent, 7274);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
