/*
 * Fills a TvSeriesOneActivity with a series' details from an info JSON response, then loads the
 * poster, sets the text fields and rating bar, and restores the last-watched episode marker with
 * its progress. Each stage sits in its own try block, so a failure in one is logged and the later
 * stages still run with whatever values the activity holds. Values pass between stages through
 * activity fields, which the later stages read back.
 */
package app.handlers;

import android.util.Log;
import android.view.View;

import com.android.volley.Response;
import com.bumptech.glide.Glide;

import org.json.JSONObject;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvSeriesOneActivity;

// Populates season, episode, and series metadata after info loads
public final class SeriesInfoListener implements Response.Listener<String> {

    public final TvSeriesOneActivity activity;

    public SeriesInfoListener(TvSeriesOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject jsonObject = new JSONObject((String) response);
            try {
                // A missing "info" object skips all eight assignments, leaving the fields from any
                // earlier response.
                JSONObject infoObj = jsonObject.getJSONObject("info");
                if (infoObj.has("name")) {
                    // Keys map onto fields as follows: name into currentSeriesId, cover into
                    // currentSeriesName, genre into currentSeriesImage, plot into
                    // currentSeriesRating, cast into currentSeriesDate, rating into
                    // currentStreamText, director into currentSeasonText and releaseDate into
                    // currentEpisodeText. Any absent key becomes "n/a".
                    activity.currentSeriesId = infoObj.getString("name");
                } else {
                    activity.currentSeriesId = "n/a";
                }
                if (infoObj.has("cover")) {
                    activity.currentSeriesName = infoObj.getString("cover");
                } else {
                    activity.currentSeriesName = "n/a";
                }
                if (infoObj.has("genre")) {
                    activity.currentSeriesImage = infoObj.getString("genre");
                } else {
                    activity.currentSeriesImage = "n/a";
                }
                if (infoObj.has("plot")) {
                    activity.currentSeriesRating = infoObj.getString("plot");
                } else {
                    activity.currentSeriesRating = "n/a";
                }
                if (infoObj.has("cast")) {
                    activity.currentSeriesDate = infoObj.getString("cast");
                } else {
                    activity.currentSeriesDate = "n/a";
                }
                if (infoObj.has("rating")) {
                    activity.currentStreamText = infoObj.getString("rating");
                } else {
                    activity.currentStreamText = "n/a";
                }
                if (infoObj.has("director")) {
                    activity.currentSeasonText = infoObj.getString("director");
                } else {
                    activity.currentSeasonText = "n/a";
                }
                if (infoObj.has("releaseDate")) {
                    activity.currentEpisodeText = infoObj.getString("releaseDate");
                } else {
                    activity.currentEpisodeText = "n/a";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // currentSeriesName holds the cover value. A null or empty one shows only the
                // placeholder drawable; otherwise the placeholder shows until Glide loads the
                // cover.
                if (activity.currentSeriesName == null || activity.currentSeriesName.isEmpty()) {
                    Glide.with(activity).load(R.drawable.placeholderblue1)
                            .into(activity.posterImage);
                } else {
                    Glide.with(activity).load(activity.currentSeriesName)
                            .placeholder(R.drawable.placeholderblue1)
                            .into(activity.posterImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.movieNameText.setText(activity.currentSeriesId);
            activity.ageText.setText("");
            activity.genreText.setText(activity.currentSeriesImage);
            activity.yearText.setText(activity.currentEpisodeText);
            activity.lengthText.setText("");
            // The "" + concatenation turns a null field into the text "null" instead of throwing.
            activity.directorText.setText("" + activity.currentSeasonText);
            activity.actorsText.setText("" + activity.currentSeriesDate);
            activity.descriptionText.setText(activity.currentSeriesRating);
            try {
                Log.d("TvSeriesOneActivity", "onCreateView: " + activity.currentStreamText);
                // Null, the text "null", empty, or "N/A" in any case all give zero stars.
                // Otherwise the value is halved, so "8.4" gives 4.2.
                if (activity.currentStreamText == null || "null".equals(activity.currentStreamText)
                        || activity.currentStreamText.isEmpty()) {
                    activity.ratingBar.setRating(0.0f);
                } else if (!activity.currentStreamText.equalsIgnoreCase("N/A")) {
                    // A non-numeric rating throws here, and the rating bar keeps its previous
                    // value.
                    float rating = Float.parseFloat(activity.currentStreamText) / 2.0F;
                    Log.d("TvSeriesOneActivity", "onCreateView: " + rating);
                    activity.ratingBar.setRating(rating);
                } else {
                    activity.ratingBar.setRating(0.0f);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The marker is hidden and progress reset first, so a series with no saved
                // progress shows none left over from an earlier one.
                activity.lastEpisodeLayout.setVisibility(View.GONE);
                activity.seriesProgressBar.setPadding(0, 0, 0, 0);
                activity.seriesProgressBar.setProgress(0);
                String lastSeason = activity.progressStore.getSeason(activity.currentSeriesId);
                String lastEpisode = activity.progressStore.getEpisode(activity.currentSeriesId);
                if (lastSeason != null && !lastSeason.isEmpty()) {
                    if (lastEpisode != null && !lastEpisode.isEmpty()) {
                        activity.lastEpisodeLayout.setVisibility(View.VISIBLE);
                        try {
                            StringBuilder sb = new StringBuilder();
                            // Numbers below 10 get a leading zero, so season "3" and episode "12"
                            // give "S03E12". A non-numeric value throws and leaves the old label
                            // text.
                            sb.append(Integer.parseInt(lastSeason) < 10 ? "0" : "");
                            sb.append(lastSeason);
                            String seasonFormatted = sb.toString();
                            StringBuilder sb2 = new StringBuilder();
                            sb2.append(Integer.parseInt(lastEpisode) < 10 ? "0" : "");
                            sb2.append(lastEpisode);
                            String episodeFormatted = sb2.toString();
                            activity.seasonEpisodeText.setText("S" + seasonFormatted + "E" + episodeFormatted);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        StringBuilder sb3 = new StringBuilder();
                        // The watched-history key is currentSeriesId, season and episode joined
                        // with no separator, so "Show" with "3" and "12" gives "Show312".
                        sb3.append(activity.currentSeriesId).append(lastSeason).append(lastEpisode);
                        String searchKey = sb3.toString();
                        Log.d("TvSeriesOneActivity", "getView: " + searchKey);
                        // With no watchedStore, the bar stays at the 0 set above.
                        if (activity.watchedStore != null) {
                            if (activity.watchedStore.getRecentNames().contains(searchKey)) {
                                // Stored times are parsed as longs and the percentage comes from
                                // timeTracker.getProgressPercentage. A non-numeric time throws
                                // into the outer handler, leaving the bar at 0.
                                long time = Long.parseLong(activity.watchedStore.getRecentTime(searchKey));
                                long total = Long.parseLong(activity.watchedStore.getRecentTotalTime(searchKey));
                                int percentage = activity.timeTracker.getProgressPercentage(time, total);
                                activity.seriesProgressBar.setProgress(percentage);
                            } else {
                                activity.seriesProgressBar.setProgress(0);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }
}
