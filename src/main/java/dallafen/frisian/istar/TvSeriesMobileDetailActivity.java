/*
 * Shows one series on phones and tablets. Poster, title, year and rating come from the launching
 * intent's extras, while seasons and episodes come from a POST get_series_info request. The reply
 * is parsed into the shared ChannelRepository.seasonData map keyed by season number, which then
 * feeds the season list and the episode list for the first season. Click handlers for both lists
 * are attached only after a reply with episodes arrives, and the request queue is stopped in
 * onDestroy.
 */
package dallafen.frisian.istar;

import util.LogHelper;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.AuthFailureError;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.Volley;

import app.model.Episode;
import app.model.SeasonData;
import app.model.SeasonItem;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;

import app.livetv.Category;

import app.adapter.EpisodeListAdapter;
import app.adapter.SeasonListAdapter;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvSeriesMobileDetailActivity extends MobileDetailHost {

    /**
     * Header container whose background is a tiny decoded copy of the series image, or a solid
     * colour when that is unavailable.
     */
    public RelativeLayout topRelativeLayout;
    /**
     * Read from the R.bool.isTablet resource; tablets also get the action bar and system bars
     * hidden.
     */
    public boolean isTablet;

    /**
     * Static, so the FavouriteStore made by the first instance is reused by every later one.
     */
    public static FavouriteStore dataManager;
    public String username, password;
    /**
     * seriesImage, seriesRating and releaseDate start empty but are overwritten from the extras,
     * which can make them null.
     */
    public String seriesName, seriesImage = "", seriesRating = "", releaseDate = "";
    public String extraText;

    /**
     * Sent as series_id in the request and also forms the watch history entry.
     */
    public String seriesStreamId = "";
    /**
     * episode_num of the episode last clicked, set by MobileEpisodeClickListener.
     */
    public String episodeId;
    /**
     * Form fields for the series info POST; getParams copies them into a new map for each request.
     */
    public HashMap<String, String> requestParams;
    /**
     * Season shown first; taken from the first season key after a reply with episodes.
     */
    public int selectedSeasonNumber;
    public Vector<SeasonItem> seasons = new Vector<>();
    /**
     * True only until the loop over seasons has taken its first key.
     */
    public boolean initialSeasonPending;

    /**
     * Episodes of the season currently shown, refilled by clearing and adding rather than
     * replacing the Vector.
     */
    public Vector<Episode> episodes = new Vector<>();
    public EpisodeListAdapter episodesAdapter;

    public HistoryStore watchHistory;

    /**
     * Created in loadSeriesInfo and stopped in onDestroy so queued requests stop being dispatched
     * once the activity is gone.
     */
    private RequestQueue requestQueue;

    public ListView seasonsListView, episodesListView;
    public ImageView posterView;
    public TextView movieNameView, yearView;
    public RatingBar ratingBar;


    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context with LocaleContextWrapper so resources are resolved through it
        // before any layout is inflated.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public final void onDestroy() {
        // The null check covers an activity destroyed before loadSeriesInfo ever created the
        // queue.
        if (requestQueue != null) {
            requestQueue.stop();
            requestQueue = null;
        }
        super.onDestroy();
    }


    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
    }


    @Override
    public final void onActivityResult(int reqCode, int resCode, Intent input) {
        super.onActivityResult(reqCode, resCode, input);
        // Only logs the request and result codes; no result is acted on.
        LogHelper.logPair("onActivityResult req=", reqCode, ", res=", resCode, "MoviesVivaDramaDetailAc");
    }


    @Override
    public final void onCreate(Bundle state) {

        super.onCreate(state);

        if(getResources().getBoolean(R.bool.isTablet)){
            isTablet = true;
        }else{
            isTablet = false;
        }

        setContentView(R.layout.activity_tv_series_mobile_detail);

        Log.d("MoviesVivaDramaDetailAc","onCreate: movies viva drama detail actiivty");

        if (isTablet){
            //keep screen always on
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //full screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            //hide ActionBar from top
            ActionBar actionBar = getActionBar();
            // getActionBar can return null when there is no framework action bar, hence the check.
            if (actionBar != null) {
                actionBar.hide();
            }
            //Hide Navigation And Status bar Code
            HomeActivity.hideSystemUi(this);
        }else {
            //full screen
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        ImageView backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Closes this screen and returns to whatever launched it.
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });


        Handler handler = new Handler();
        handler.postDelayed(new EmptyRunnable(), 1000);

        watchHistory = new HistoryStore(this);
        username = AppConstants.username;
        password = AppConstants.password;

        // getExtras() must be non-null: launching without extras throws here and onCreate fails.
        seriesName = getIntent().getExtras().getString("seriesName");
        seriesImage = getIntent().getExtras().getString("seriesImage");
        releaseDate = getIntent().getExtras().getString("releaseDate");
        seriesRating = getIntent().getExtras().getString("seriesRating");
        seriesStreamId = getIntent().getExtras().getString("series_stream_id");

        seasonsListView = findViewById(R.id.seasons_lv);
        episodesListView = findViewById(R.id.episodes_lv);
        posterView = findViewById(R.id.poster);
        movieNameView = findViewById(R.id.movie_name_is);
        ratingBar=findViewById(R.id.rating_bar);
        yearView=findViewById(R.id.year);

        try {
            //poster image
            if (seriesImage != null && !seriesImage.isEmpty()) {
                ((RequestBuilder<Drawable>) Glide.with(this)
                        .load(seriesImage)
                        .placeholder(R.drawable.placeholderblue1))
                        .into(posterView);
            } else {
                Glide.with(this)
                        .load(Integer.valueOf(R.drawable.placeholderblue1))
                        .into(posterView);
            }

            movieNameView.setText(seriesName);
            yearView.setText(releaseDate);
            try {
                // Rating is reset to 0 for null, the literal text "null", empty or "N/A";
                // otherwise it is halved for the bar, e.g. "7.4" becomes 3.7.
                if (seriesRating!=null && !"null".equals(seriesRating) && !seriesRating.isEmpty() &&!seriesRating.equalsIgnoreCase("N/A")){
                    float parsedRate = Float.parseFloat(seriesRating)/2f;
                    Log.d("MoviesVivaDramaDetailAc", "onCreateView: "+parsedRate);
                    ratingBar.setRating(parsedRate);
                }else{
                    ratingBar.setRating(0);
                }
            }catch (Exception e){
                // A non-numeric rating such as "7,4" makes parseFloat throw, so the bar is left as
                // it was.
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the first instance creates the shared store.
        if(dataManager == null){
            dataManager = new FavouriteStore(this);
        }

        try {
            // The season map is static shared state, so entries from a previously viewed series
            // are removed before requesting this one.
            ChannelRepository.seasonData.clear();
            requestParams = new HashMap<>();
            requestParams.clear();

            requestParams.put("username", username);
            requestParams.put("password", password);
            requestParams.put("action", "get_series_info");
            requestParams.put("series_id", seriesStreamId);
            // Sends the request; seasons and episodes fill in asynchronously when the reply
            // arrives.
            loadSeriesInfo();
        }catch (Exception ex){
            ex.printStackTrace();
        }

        try {
            topRelativeLayout = findViewById(R.id.top_relative_layout);

            // Only null selects the plain colour; an empty string is still passed to Glide.
            if (seriesImage == null) {
                topRelativeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            } else {
                ((RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) Glide.with(this)
                        .load(seriesImage)
                        .override(3,5)))
                        .into(new CustomTarget<Drawable>() {
                            @Override
                            public void onLoadFailed(Drawable errorDrawable) {
                                topRelativeLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesMobileDetailActivity.this, R.color.colorSettingBackground));
                            }
                            @Override
                            public void onLoadStarted(Drawable placeholder) {
                                // The plain colour fills the header while the image loads, and
                                // stays if loading fails.
                                topRelativeLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesMobileDetailActivity.this, R.color.colorSettingBackground));
                            }
                            @Override
                            public void onLoadCleared(Drawable placeholder) {
                            }
                            @Override
                            public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                                // The blurred image replaces the colour once it is decoded.
                                topRelativeLayout.setBackground(resource);
                            }
                        });
            }

        }catch (Exception e){
            // Falls back to the plain colour if setting up the Glide load throws.
            topRelativeLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // re-hide the system bars a while after they become visible
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(
                new View.OnSystemUiVisibilityChangeListener() {
                    @Override
                    public void onSystemUiVisibilityChange(int visibility) {
                        // Fires when either the status bar or the navigation bar becomes visible.
                        if((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 || (visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0 )  {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Only tablets re-hide the bars two seconds later; on phones
                                    // they stay visible.
                                    if (isTablet){
                                        HomeActivity.hideSystemUi(TvSeriesMobileDetailActivity.this);
                                    }
                                }
                            }, 2000);
                        }
                    }
                });
    }

    /**
     * Creates a request queue and posts get_series_info with requestParams as form fields; the
     * reply fills seasonData, builds the season list, loads the first season's episodes and
     * attaches both click handlers.
     */
    public final void loadSeriesInfo(){
        //Initialize a New RequestQueue instance
        requestQueue = Volley.newRequestQueue(TvSeriesMobileDetailActivity.this);
        Request stringRequest = new StringRequest(Request.Method.POST, AppConstants.baseUrl + AppConstants.apiPath, new Response.Listener() {
            @Override
            public void onResponse(Object objectRes) {
                String response = (String) objectRes;
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // A reply without an "episodes" object shows the no-data toast and leaves both
                    // lists without adapters or click handlers.
                    if (jsonObject.has("episodes")) {
                        JSONObject seasonObject = jsonObject.getJSONObject("episodes");

                        // Each key of "episodes" is a season number as text, mapping to that
                        // season's array of episode objects.
                        Iterator<String> iter = seasonObject.keys();
                        while (iter.hasNext()) {
                            String key = iter.next();
                            JSONArray jsonArray = seasonObject.getJSONArray(key);

                            SeasonData seasonData = new SeasonData();

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jObj = jsonArray.getJSONObject(i);

                                Episode episode = Episode.fromJson(jObj);
                                seasonData.episodes.add(episode);
                            }
                            // episodeCount is the array length; an empty array gives 0 either way.
                            if (jsonArray.length() > 0) {
                                seasonData.episodeCount = jsonArray.length();
                            } else {
                                seasonData.episodeCount = 0;
                            }

                            Vector<Category> categories = ChannelRepository.categories;

                            try {
                                // A non-numeric key makes parseInt throw, so that season is
                                // skipped while the others still load.
                                ChannelRepository.seasonData.put(Integer.parseInt(key), seasonData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        //setup seasons listview
                        seasons.clear();
                        // Seasons are listed in the map's key iteration order, and only the first
                        // key becomes selectedSeasonNumber.
                        initialSeasonPending = true;

                        for (Integer season : ChannelRepository.seasonData.keySet()) {

                            if (initialSeasonPending) {
                                selectedSeasonNumber = season.intValue();
                                initialSeasonPending = false;
                            }
                            // Each SeasonItem pairs a season number with its episode count, e.g.
                            // season 2 with 10 episodes.
                            seasons.add(new SeasonItem(season.intValue(), ChannelRepository.seasonData.get(season).episodeCount));
                        }

                        SeasonListAdapter adapter = new SeasonListAdapter(seasons, TvSeriesMobileDetailActivity.this);
                        seasonsListView.setAdapter(adapter);
                        seasonsListView.requestFocus();

                        // The first season row is selected to match the episodes loaded just
                        // below.
                        seasonsListView.setSelection(0);

                        //load episodes of the first season while setting up adapter
                        try {
                            if (seasons != null && !seasons.isEmpty()) {
                                // Takes the first listed season again, the same value the loop
                                // above picked.
                                selectedSeasonNumber = seasons.get(0).seasonNumber;
                                episodes.clear();

                                // The lookup unboxes to int and is boxed back, matching the
                                // Integer keys stored above.
                                SeasonData cSeasonData = ChannelRepository.seasonData.get(selectedSeasonNumber);

                                for (int n = 0; n < cSeasonData.episodes.size(); n++) {
                                    episodes.add(cSeasonData.episodes.get(n));
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // A new episode adapter is built on every reply, with the series image
                        // passed alongside the episodes.
                        episodesAdapter = new EpisodeListAdapter(seriesImage, episodes, TvSeriesMobileDetailActivity.this);
                        episodesListView.setAdapter(episodesAdapter);

                        // Clicks only get handlers once a reply with episodes has arrived.
                        seasonsListView.setOnItemClickListener(new SeasonClickListener(TvSeriesMobileDetailActivity.this));
                        episodesListView.setOnItemClickListener(new MobileEpisodeClickListener(TvSeriesMobileDetailActivity.this));
                    } else {
                        Toast.makeText(TvSeriesMobileDetailActivity.this, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A reply that fails to parse shows the same no-data toast as one without
                    // episodes.
                    Toast.makeText(TvSeriesMobileDetailActivity.this, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                }
            }}, new VolleyErrorListener("MoviesVivaDramaDetailAc")){
            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // With no parameters set, no form body is sent.
                if (requestParams == null) return null;
                Map<String, String> params = new HashMap<>();
                for (String key: requestParams.keySet()) {
                    params.put(key, requestParams.get(key));
                }
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Declares the body as URL-encoded form fields, matching what getParams supplies.
                return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
            }
        };

        //Adding the request to the RequestQueue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // With caching off, every open of the screen fetches fresh series data, using the 10
        // second timeout and single retry set above.
        stringRequest.setShouldCache(false);
        requestQueue.add(stringRequest);
    }


    /**
     * Records the series in watch history as baseUrl followed by the stream id, adding it only
     * when that exact string is not yet stored, so repeat visits add no duplicate. Nothing happens
     * when watchHistory is null, and any store error is caught and printed.
     */
    public static void addToWatchHistory(TvSeriesMobileDetailActivity tvSeriesMobileDetailActivity) {
        try {
            if (tvSeriesMobileDetailActivity.watchHistory != null) {
                if (!tvSeriesMobileDetailActivity.watchHistory.getSeriesHistory().contains(AppConstants.baseUrl +tvSeriesMobileDetailActivity.seriesStreamId)) {
                    tvSeriesMobileDetailActivity.watchHistory.addSeriesHistory(AppConstants.baseUrl +tvSeriesMobileDetailActivity.seriesStreamId);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
