/*
 * Handles the movie-detail JSON for one list position. It reads the descriptive fields of the
 * "info" object and the stream fields of the "movie_data" object, packs them into an Intent, and
 * opens MoviesM3uDetailActivity for a result. Optional info fields fall back to "n/a" when absent,
 * while the movie_data fields are required. The position, the activity's favourite flag and its
 * category index go with the Intent as mIndex, isFav and catIndex.
 */
package app.handlers;

import android.content.Intent;
import android.util.Log;

import com.android.volley.Response;

import org.json.JSONArray;
import org.json.JSONObject;

import dallafen.frisian.istar.MoviesM3uDetailActivity;
import dallafen.frisian.istar.MoviesMobileActivity;

public final class MovieDetailResponseListener implements Response.Listener<String> {

    public final MoviesMobileActivity activity;

    /**
     * Index of the tapped movie in the activity's list, passed on as mIndex.
     */
    public final int position;

    public MovieDetailResponseListener(MoviesMobileActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void onResponse(String response) {
        String output = (String) response;
        try {
            Log.d("MoviesMobileActivity", "onResponse: "+output);
            JSONObject j = new JSONObject(output);
            JSONObject infoObject = j.getJSONObject("info");


            String youtube, movie_image, rating, director, duration, releasedate, genre, cast, plot;
            String  name, containerExtension;
            // coverback starts as the text "null", not a null reference, and keeps that value when
            // no backdrop can be read.
            String streamId, coverback = "null";

            // Each optional field is checked with has() first, so a missing key yields "n/a"
            // instead of throwing a JSONException.
            if (infoObject.has("youtube_trailer")) {
                youtube = infoObject.getString("youtube_trailer");
            } else {
                youtube = "n/a";
            }
            if (infoObject.has("movie_image")) {
                movie_image = infoObject.getString("movie_image");
            } else {
                movie_image = "n/a";
            }

            if (infoObject.has("genre")) {
                genre = infoObject.getString("genre");
            } else {
                genre = "n/a";
            }

            if (infoObject.has("plot")) {
                plot = infoObject.getString("plot");
            } else {
                plot = "n/a";
            }

            if (infoObject.has("cast")) {
                cast = infoObject.getString("cast");
            } else {
                cast = "n/a";
            }

            if (infoObject.has("rating")) {
                rating = infoObject.getString("rating");
            } else {
                rating = "n/a";
            }

            if (infoObject.has("director")) {
                director = infoObject.getString("director");
            } else {
                director = "n/a";
            }
            if (infoObject.has("releasedate")) {
                releasedate = infoObject.getString("releasedate");
            } else {
                releasedate = "n/a";
            }
            if (infoObject.has("duration")) {
                duration = infoObject.getString("duration");
            } else {
                duration = "n/a";
            }

            // Nested try so a bad backdrop, for example an empty array where get(0) throws, only
            // loses the cover image and not the whole screen.
            try {
                if (infoObject.has("backdrop_path")) {
                    JSONArray bArray = infoObject.getJSONArray("backdrop_path");
                    coverback = (String) bArray.get(0);
                } else {
                    coverback = "null";
                }
            } catch (Exception exx) {
                exx.printStackTrace();
            }


            // Unlike the info fields these use getString without has(), so a response lacking
            // movie_data or any of these three keys throws, is printed below, and no detail screen
            // opens.
            JSONObject movie_data = j.getJSONObject("movie_data");
            streamId = movie_data.getString("stream_id");
            name = movie_data.getString("name");
            containerExtension = movie_data.getString("container_extension");

            Intent intent = new Intent(activity, MoviesM3uDetailActivity.class);
            intent.putExtra("movieImage", movie_image);
            intent.putExtra("movieGenre", genre);
            intent.putExtra("moviePlot", plot);
            intent.putExtra("movieCast", cast);
            intent.putExtra("movieRating", rating);
            intent.putExtra("movieDirector", director);
            intent.putExtra("releaseDate", releasedate);
            intent.putExtra("duration", duration);
            intent.putExtra("coverback", coverback);
            intent.putExtra("youtube", youtube);
            intent.putExtra("streamId", streamId);
            intent.putExtra("name", name);
            intent.putExtra("streamExt", containerExtension);
            intent.putExtra("isFav", activity.isFavorite);
            intent.putExtra("mIndex", position);
            intent.putExtra("catIndex", activity.categoryIndex);

            // The result comes back to the activity's onActivityResult under request code 7274,
            // which the activity must match there.
            activity.startActivityForResult(intent, 7274);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
