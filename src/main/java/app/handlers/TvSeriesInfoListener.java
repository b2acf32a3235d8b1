package app.handlers;

import android.graphics.drawable.Drawable;
import android.util.Log;

import com.android.volley.Response;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;

import org.json.JSONObject;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.TvSeriesMobileActivity;

/**
 * Copies a series' info block into the activity's fields and views.
 */
public final class TvSeriesInfoListener implements Response.Listener<String> {
    public final TvSeriesMobileActivity activity;

    @Override
    public void onResponse(String object) {
        String response = (String) object;

        try {
            // A response without an "info" object throws here and the outer catch skips everything
            // below.
            JSONObject info = (new JSONObject(response)).getJSONObject("info");
            // Each missing key falls back to "n/a", so the text views never receive null from a
            // missing key.
            if (info.has("name")) {
                this.activity.unusedText1 = info.getString("name");
            } else {
                this.activity.unusedText1 = "n/a";
            }

            if (info.has("cover")) {
                this.activity.unusedText2 = info.getString("cover");
            } else {
                this.activity.unusedText2 = "n/a";
            }

            if (info.has("genre")) {
                this.activity.unusedText3 = info.getString("genre");
            } else {
                this.activity.unusedText3 = "n/a";
            }

            if (info.has("plot")) {
                this.activity.unusedText4 = info.getString("plot");
            } else {
                this.activity.unusedText4 = "n/a";
            }

            if (info.has("cast")) {
                this.activity.unusedText5 = info.getString("cast");
            } else {
                this.activity.unusedText5 = "n/a";
            }

            if (info.has("rating")) {
                this.activity.unusedText8 = info.getString("rating");
            } else {
                this.activity.unusedText8 = "n/a";
            }

            if (info.has("director")) {
                this.activity.unusedText6 = info.getString("director");
            } else {
                this.activity.unusedText6 = "n/a";
            }

            if (info.has("releaseDate")) {
                this.activity.unusedText7 = info.getString("releaseDate");
            } else {
                this.activity.unusedText7 = "n/a";
            }

            // This has its own catch so that an image failure does not stop the text fields from
            // being filled.
            try {
                RequestBuilder<Drawable> request;
                // When "cover" is present but empty, only the placeholder is loaded.
                if (this.activity.unusedText2 == null || this.activity.unusedText2.isEmpty()) {
                    request = Glide.with(this.activity).load(R.drawable.placeholderblue1);
                    request.into(this.activity.posterImage);
                } else {
                    request = Glide.with(this.activity).load(this.activity.unusedText2).placeholder(R.drawable.placeholderblue1);
                    request.into(this.activity.posterImage);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            this.activity.movieNameText.setText(this.activity.unusedText1);
            this.activity.ageText.setText("");
            this.activity.genreText.setText(this.activity.unusedText3);
            this.activity.yearText.setText(this.activity.unusedText7);
            this.activity.lengthText.setText("");
            this.activity.directorText.setText(new StringBuilder().append("").append(this.activity.unusedText6).toString());
            this.activity.actorsText.setText(new StringBuilder().append("").append(this.activity.unusedText5).toString());
            this.activity.descriptionText.setText(this.activity.unusedText4);

            try {
                Log.d("TvSeriesMobileActivity", new StringBuilder().append("onCreateView: ").append(this.activity.unusedText8).toString());
                // Android's getString turns a JSON null into the text "null", so that text is
                // treated like a missing rating.
                if (this.activity.unusedText8 != null && !this.activity.unusedText8.equals("null") && !this.activity.unusedText8.isEmpty()) {
                    if (!this.activity.unusedText8.equalsIgnoreCase("N/A")) {
                        // A non-numeric rating throws here; the catch leaves the bar unchanged.
                        float rating = Float.parseFloat(this.activity.unusedText8);
                        // The value is halved for the bar, e.g. "8.4" becomes 4.2.
                        rating /= 2.0F;
                        Log.d("TvSeriesMobileActivity", new StringBuilder().append("onCreateView: ").append(rating).toString());
                        this.activity.ratingBar.setRating(rating);
                    } else {
                        this.activity.ratingBar.setRating(0.0F);
                    }
                } else {
                    this.activity.ratingBar.setRating(0.0F);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public TvSeriesInfoListener(final TvSeriesMobileActivity activity) {
        this.activity = activity;
    }
}
