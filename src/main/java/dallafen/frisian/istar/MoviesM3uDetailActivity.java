/*
 * Shows one movie from its intent extras (poster, blurred background, title, rating, genre, year,
 * length, director, cast and plot) and starts playback. onCreate copies every extra into fields,
 * fills the views, loads the images through Glide and sets the full-screen window flags. The play
 * button records the stream in the VOD history and builds the stream URL from the account, stream
 * id and extension. It then picks one of six player activities from the saved player preference
 * and the device type, and passes the movie's metadata to it. The finish button closes the screen.
 */
package dallafen.frisian.istar;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import app.handlers.AppConstants;
import app.handlers.LocaleContextWrapper;
import app.storage.HistoryStore;

public class MoviesM3uDetailActivity extends AppCompatActivity {
    /**
     * These defaults are overwritten in onCreate, where getString returns null for any missing
     * extra.
     */
    public String imageUrl = "";
    public String genre = "";
    public String plot = "";
    public String cast = "";
    public String rating = "";
    public String director = "";
    public String duration = "";
    public String releaseDate = "";
    /**
     * The stream id keys both the stream URL and the VOD history entry.
     */
    public String streamId;
    /**
     * The store that addFavoriteIfMissing writes the baseUrl plus streamId entry into.
     */
    public HistoryStore favoritesStore;
    public String username, password, movieName, streamExtension;


    public TextView titleView;
    public ImageView posterImageView;

    public Button playButton;
    public TextView genreView;
    public TextView ratingView;
    public TextView yearView;
    public TextView lengthView;
    public TextView directorView;
    public TextView castView;
    public TextView descriptionView;
    /**
     * Passed to the player unchanged as catIndex. getInt gives 0 when the extra is absent.
     */
    public int categoryIndex;

    public RelativeLayout topLayout;

    /**
     * Passed to the player unchanged as mIndex. It is also 0 when the extra is absent.
     */
    public int movieIndex;







    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_movies_m3u_detail);

        Log.d("MoviesM3uDetailActivity", "onCreate: movies single activity");

        // Both credentials are copied at creation and later built into the stream URL.
        username = AppConstants.username;
        password = AppConstants.password;

        favoritesStore = new HistoryStore(MoviesM3uDetailActivity.this);
        // getExtras() is dereferenced on every line, so the start intent must carry extras or
        // onCreate throws.
        imageUrl = getIntent().getExtras().getString("movieImage");
        genre = getIntent().getExtras().getString("movieGenre");
        plot = getIntent().getExtras().getString("moviePlot");
        cast = getIntent().getExtras().getString("movieCast");
        rating = getIntent().getExtras().getString("movieRating");
        director = getIntent().getExtras().getString("movieDirector");
        releaseDate = getIntent().getExtras().getString("releaseDate");
        duration = getIntent().getExtras().getString("duration");
        streamId = getIntent().getExtras().getString("streamId");
        movieName = getIntent().getExtras().getString("name");
        streamExtension = getIntent().getExtras().getString("streamExt");

        getIntent().getExtras().getBoolean("isFav");
        movieIndex = getIntent().getExtras().getInt("mIndex");
        categoryIndex = getIntent().getExtras().getInt("catIndex");



        titleView = (TextView) findViewById(R.id.movie_name_is);
        posterImageView = (ImageView) findViewById(R.id.poster);

        playButton = (Button) findViewById(R.id.play_movie_button);
        ratingView = (TextView) findViewById(R.id.rating);
        genreView = (TextView) findViewById(R.id.genre);
        yearView = (TextView) findViewById(R.id.year);
        lengthView = (TextView) findViewById(R.id.length);
        directorView = (TextView) findViewById(R.id.director);
        castView = (TextView) findViewById(R.id.actors);
        descriptionView = (TextView) findViewById(R.id.description);

        Button buttonFinish = (Button) findViewById(R.id.finish_movie_button);

        // Closes only this screen and returns to the activity that opened it.
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // A single try covers all the text. An exception in the title or poster leaves the
        // remaining fields unset, apart from the rating, which has its own try.
        try {
            titleView.setText(movieName);

            // A null or empty URL, or "n/a" in any case, shows the bundled placeholder. Any other
            // URL loads with that placeholder shown until it arrives.
            if (imageUrl == null || imageUrl.isEmpty() || imageUrl.equalsIgnoreCase("n/a")) {
                Glide.with(MoviesM3uDetailActivity.this)
                        .load(Integer.valueOf(R.drawable.placeholderblue1))
                        .into(posterImageView);
            } else {
                ((RequestBuilder<Drawable>) Glide.with(MoviesM3uDetailActivity.this)
                        .load(imageUrl)
                        .placeholder(R.drawable.placeholderblue1))
                        .into(posterImageView);

            }




            try {
                ratingView.setText(rating);
            } catch (Exception ex) { ex.printStackTrace(); }
            genreView.setText(genre);
            yearView.setText(releaseDate);
            lengthView.setText(duration);
            directorView.setText(director);
            castView.setText(cast);
            descriptionView.setText(plot);


        } catch (Exception ex) { ex.printStackTrace(); }


        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);

            getIntent().getExtras().getString("coverback");
            // Only null skips the loader. An empty or "n/a" URL is still requested, and its
            // failure callback onLoadFailed sets the plain colour.
            if (imageUrl == null) {
                topLayout.setBackgroundColor(ContextCompat.getColor(MoviesM3uDetailActivity.this, R.color.colorSettingBackground));
            } else {
                ((RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) Glide.with(MoviesM3uDetailActivity.this)
                        .load(imageUrl)
                        .override(3, 5)))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                topLayout.setBackground(resource); }

                            @Override
                            public final void onLoadStarted(Drawable placeholder) {
                                topLayout.setBackgroundColor(ContextCompat.getColor(
                                        MoviesM3uDetailActivity.this, R.color.colorSettingBackground));
                            }

                            @Override
                            public final void onLoadCleared(Drawable placeholder) { }

                            @Override
                            public final void onLoadFailed(Drawable errorDrawable) {
                                topLayout.setBackgroundColor(ContextCompat.getColor(
                                        MoviesM3uDetailActivity.this, R.color.colorSettingBackground));
                            }
                        });
            }
        } catch (Exception ex) {
            // This runs if building the load threw. It uses the same colour as the load callbacks.
            topLayout.setBackgroundColor(ContextCompat.getColor(MoviesM3uDetailActivity.this, R.color.colorSettingBackground));
            ex.printStackTrace();
        }



        // The same window setup as the category screen: tablets also hide the action bar and the
        // system UI.
        if (getResources().getBoolean(R.bool.isTablet)) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) { actionBar.hide(); }
            HomeActivity.hideSystemUi(this);
        } else { getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }



        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // History is recorded before the player starts. A failure there is printed and
                // does not block playback.
                try { addFavoriteIfMissing(MoviesM3uDetailActivity.this); }
                catch (Exception ex) { ex.printStackTrace(); }

                Intent intent = null;
                SharedPreferences sharedPref = MoviesM3uDetailActivity.this.getSharedPreferences(
                        "playerPreferences", Context.MODE_PRIVATE);
                // Falls back to vodexoplayer when no player has been saved.
                String selectedPlayer = sharedPref.getString("appplayer", "vodexoplayer");
                // For example, baseUrl B, user u, password p, streamId 12 and extension mp4 give
                // B/movie/u/p/12.mp4.
                String streamUrl = AppConstants.baseUrl + "/movie/" + username +
                        "/" + password + "/" + streamId + "." + streamExtension;
                // TV boxes and tablets, which browse movies in MoviesOneActivity, get the TV-box
                // player of the engine; phones the mobile one.
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                boolean tvBox = HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), metrics.densityDpi) || getResources().getBoolean(R.bool.isTablet);
                // vodijkplayer and vodexoplayer each choose their engine. Any other saved value
                // falls through to the VLC pair.
                if (selectedPlayer.equals("vodijkplayer")) {
                    intent = new Intent(MoviesM3uDetailActivity.this, tvBox ? IjkBoxPlayerActivity.class : IjkMoviesMobilePlayerActivity.class);
                } else if (selectedPlayer.equals("vodexoplayer")) {
                    intent = new Intent(MoviesM3uDetailActivity.this, tvBox ? ExoNewMoviesPlayerActivity.class : ExoMoviesMobilePlayerActivity.class); }
                else { intent = new Intent(MoviesM3uDetailActivity.this, tvBox ? VlcM3uMoviesActivity.class : VlcMoviesMobileActivity.class); }

                // The player receives the stream URL plus the metadata and indexes this screen was
                // opened with. orgName repeats the movie name.
                intent.putExtra("url", streamUrl);
                intent.putExtra("name", movieName);
                intent.putExtra("description", plot);
                intent.putExtra("orgName", movieName);
                intent.putExtra("logo", imageUrl);
                intent.putExtra("vodOrSeries", "vod");
                intent.putExtra("mIndex", movieIndex);
                intent.putExtra("catIndex", categoryIndex);
                intent.putExtra("sFocus", "natural");
                intent.putExtra("streamId", streamId);
                intent.putExtra("mGenre", genre);
                intent.putExtra("mYear", releaseDate);

                // Starts the player for a result, with request code 99.
                startActivityForResult(intent, 99);

            }
        });
    }



    /**
     * Adds baseUrl + streamId to the VOD history only when it is absent, so repeated plays keep
     * one entry. For example, baseUrl B and id 12 store B12, with no separator. A null store skips
     * the step, and any exception is printed.
     */
    public static void addFavoriteIfMissing(MoviesM3uDetailActivity act) {
        try {
            if (act.favoritesStore != null  && !act.favoritesStore.getVodHistory()
                    .contains(AppConstants.baseUrl + act.streamId)) {
                act.favoritesStore.addVodHistory(AppConstants.baseUrl + act.streamId);
            }
        } catch (Exception ex) { ex.printStackTrace(); }
    }



    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleContextWrapper, the same as the category screen.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

}
