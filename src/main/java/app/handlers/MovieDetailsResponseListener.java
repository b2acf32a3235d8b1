/*
 * Parses a movie-detail JSON response and fills the movie screen of the activity. Entries of the
 * "info" object are copied into the activity's unusedText fields, with "n/a" for missing keys.
 * Then the saved watch progress for currentVodId, the poster, the text views and the rating bar
 * are set from those fields. Each stage has its own try block, so one failing stage leaves the
 * later ones running.
 */
package app.handlers;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import dallafen.frisian.istar.MoviesOneActivity;
import dallafen.frisian.istar.R;

public final class MovieDetailsResponseListener implements Response.Listener<String> {
    public final MoviesOneActivity activity;

    public MovieDetailsResponseListener(MoviesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        String strResp = (String) response;
        try {
            JSONObject data = new JSONObject(strResp);
            try {
                // If "info" is missing or is not an object, the assignments are skipped. The
                // fields then keep whatever they held before, which may be null or values from an
                // earlier response, and the later stages display those.
                JSONObject info = data.getJSONObject("info");
                if (info.has("movie_image"))
                    activity.unusedText1 = info.getString("movie_image");
                else
                    activity.unusedText1 = "n/a";
                if (info.has("genre"))
                    activity.unusedText2 = info.getString("genre");
                else
                    activity.unusedText2 = "n/a";
                if (info.has("plot"))
                    activity.unusedText3 = info.getString("plot");
                else
                    activity.unusedText3 = "n/a";
                if (info.has("cast"))
                    activity.unusedText4 = info.getString("cast");
                else
                    activity.unusedText4 = "n/a";
                if (info.has("rating"))
                    activity.unusedText5 = info.getString("rating");
                else
                    activity.unusedText5 = "n/a";
                if (info.has("director"))
                    activity.unusedText6 = info.getString("director");
                else
                    activity.unusedText6 = "n/a";
                if (info.has("releasedate"))
                    activity.unusedText7 = info.getString("releasedate");
                else
                    activity.unusedText7 = "n/a";
                if (info.has("duration"))
                    activity.unusedText8 = info.getString("duration");
                else
                    activity.unusedText8 = "n/a";
                if (info.has("age")) {
                    activity.unusedText9 = info.getString("age");
                } else {
                    activity.unusedText9 = "n/a";
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            try {
                // With no progressStore the progress bar and its layout are left untouched.
                if (activity.progressStore != null) {
                    if (activity.progressStore.getRecentNames().contains(activity.currentVodId)) {
                        // The stored times come back as text. A missing or non-numeric value
                        // throws NumberFormatException, which is caught below and leaves the
                        // progress views as they were.
                        final long time = Long.parseLong(activity.progressStore.getRecentTime(activity.currentVodId));
                        final long totalTime = Long.parseLong(activity.progressStore.getRecentTotalTime(activity.currentVodId));
                        final int progressBarValue = activity.progressCalculator.getProgressPercentage(time, totalTime);
                        activity.progressBar.setProgress(progressBarValue);
                        activity.progressLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.progressBar.setProgress(0);
                        activity.progressLayout.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            try {
                // A null, empty or "n/a" image URL shows only the placeholder. A real URL shows
                // the placeholder while Glide loads the image.
                if (activity.unusedText1 == null || activity.unusedText1.isEmpty() || activity.unusedText1.equalsIgnoreCase("n/a")) {
                    Glide.with(activity).load(R.drawable.placeholderblue1).into(activity.posterView);
                } else {
                    Glide.with(activity).load(activity.unusedText1).placeholder(R.drawable.placeholderblue1).into(activity.posterView);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The title is set from currentVodId, not from any field of the response.
            activity.movieNameView.setText(activity.currentVodId);
            // Concatenating with "" turns a null field into the text "null". genreView, yearView,
            // lengthView and descriptionView instead receive the field unchanged.
            activity.ageView.setText("" + activity.unusedText9);
            activity.genreView.setText(activity.unusedText2);
            activity.yearView.setText(activity.unusedText7);
            activity.lengthView.setText(activity.unusedText8);
            activity.directorView.setText("" + activity.unusedText6);
            activity.actorsView.setText("" + activity.unusedText4);
            activity.descriptionView.setText(activity.unusedText3);
            try {
                Log.d("MoviesOneActivity", "onCreateView: " + activity.unusedText5);
                // A JSON null read through getString arrives as the text "null", so it is screened
                // out along with null and empty values.
                if (activity.unusedText5 != null && !activity.unusedText5.equals("null") && !activity.unusedText5.isEmpty()) {
                    if (!activity.unusedText5.equalsIgnoreCase("N/A")) {
                        // the rating bar shows half of the received rating value
                        final float ar = Float.parseFloat(activity.unusedText5) / 2.0f;
                        Log.d("MoviesOneActivity", "onCreateView: " + ar);
                        // For example, a rating of "7.4" sets the bar to 3.7. A non-numeric rating
                        // throws in parseFloat, which leaves the bar unchanged.
                        activity.ratingBar.setRating(ar);
                    } else {
                        activity.ratingBar.setRating(0.0f);
                    }
                } else {
                    activity.ratingBar.setRating(0.0f);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
