/*
 * Shows one series' detail screen. It reads the series fields from the launching intent, draws the
 * poster, title, year and a halved rating, then posts a get_series_info form request and builds
 * the seasons and episodes lists from the reply. Parsed seasons go into the shared
 * ChannelRepository.seasonData map, keyed by season number. The seasons Vector is rebuilt from
 * that map's keys, the episodes Vector from the chosen season, and each is handed to a TV or phone
 * adapter as HomeActivity.isTvDevice decides. The last played season and episode, read from
 * SeriesEpisodeStore into static fields, pick the selected season and the episode row scrolled to.
 * List listeners are attached only once the reply is parsed, so until then the lists have no click
 * or key handling.
 */
package dallafen.frisian.istar;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import app.adapter.EpisodeAdapter;
import app.adapter.EpisodesTvAdapter;
import app.adapter.SeasonsPhoneAdapter;
import app.adapter.SeasonsTvAdapter;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;

import app.livetv.Category;

import app.model.Episode;
import app.model.SeasonData;
import app.model.SeasonItem;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import app.storage.SeriesEpisodeStore;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Many fields are public, and some are static, so the helpers that receive this activity as an
 * argument can read and set them.
 */
public class TvSeriesM3uDetailActivity extends M3uDetailHost
{

    public ListView seasonsListView;
    public ListView episodesListView;
    /**
     * Holds a season number, a key of ChannelRepository.seasonData, not a list index. It starts as
     * the first key iterated and is replaced by the saved season when one matches.
     */
    public int selectedSeason;
    /**
     * Static string copy of selectedSeason, shared across instances; it is set in the response
     * handler after the saved season is applied.
     */
    public static String selectedSeasonText;
    public SeasonsPhoneAdapter seasonsPhoneAdapter;
    public SeasonsTvAdapter seasonsTvAdapter;
    /**
     * Rebuilt on each successful reply from the seasonData keys, one SeasonItem per season with
     * its episode count. The season adapters are constructed with this same Vector.
     */
    public Vector<SeasonItem> seasons = new Vector<>();

    /**
     * Holds only the episodes of selectedSeason. The episode adapters are constructed with this
     * Vector, and scrollToLastEpisode searches it by episodeId.
     */
    public Vector<Episode> episodes = new Vector<>();
    public String seriesName;
    public String seriesImage = "";
    public String releaseDate = "";
    public String seriesRating = "";
    public TextView movieNameView;
    public String username;
    public String password;
    /**
     * Static, so the first onCreate creates one FavouriteStore and later instances reuse it.
     */
    public static FavouriteStore dataStore;

    public UiModeManager uiModeManager;
    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    public ImageView posterView;
    public RatingBar ratingBar;
    public TextView yearView;
    public String seriesInfo;
    /**
     * Sent as series_id in the info request and, prefixed with baseUrl, used as the history key in
     * markWatched.
     */
    public String seriesStreamId = "";
    /**
     * episode_num of the episode last clicked, set by SeriesM3uItemClickListener.
     */
    public String episodeId;
    /**
     * Read when Volley builds the request body; getParams copies each entry into the form fields.
     */
    public HashMap<String, String> requestParams;
    /**
     * Kept so onDestroy can stop the queue made by the latest fetchSeriesInfo call.
     */
    private RequestQueue seriesInfoQueue;
    public EpisodeAdapter episodesPhoneAdapter;
    public EpisodesTvAdapter episodesTvAdapter;
    /**
     * Used only while seasons is rebuilt: set true before the loop and cleared once the first key
     * has set selectedSeason.
     */
    public boolean selectingFirstSeason;
    public RelativeLayout topRelativeLayout;
    public HistoryStore watchedStore;
    /**
     * Both are static, read from the store by seriesName, and compared as strings against season
     * numbers and episode ids.
     */
    public static String lastPlayedSeason;
    public static String lastPlayedEpisode;
    public SeriesEpisodeStore seriesDb;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d("MoviesVivaDramaDetailAc", "onActivityResult req=" + requestCode + ", res=" + resultCode);

        // Only request code 99 triggers a refresh, and the result code is ignored. The saved
        // episode is reread, the adapter for the layout in use is notified, and the list scrolls
        // to that episode. If the reply has not built the adapters yet, the notify call throws and
        // the catch swallows it.
        if (requestCode == 99)
        {
            try
            {
                getLastPlayedSeasonAndEpisodeFromDB();

                if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi))
                {
                    episodesTvAdapter.notifyDataSetChanged();
                }
                else
                {
                    episodesPhoneAdapter.notifyDataSetChanged();
                }

                episodesListView.invalidate();

                scrollToLastEpisode();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Resources resources = getResources();
        // isTablet comes from a resource boolean and decides the window setup below. Layout and
        // adapter choices use the separate UiModeManager and densityDpi check, so the two
        // decisions are independent.
        isTablet = resources.getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        Display display = getWindowManager().getDefaultDisplay();
        display.getMetrics(displayMetrics);
        Log.d("MoviesVivaDramaDetailAc", "onCreate: " + isTablet + " "
                + displayMetrics.densityDpi + " "
                + displayMetrics.density + " "
                + displayMetrics.widthPixels + " "
                + displayMetrics.heightPixels);


        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);

        // Both layouts must provide every view id looked up below.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi))
            setContentView(R.layout.activity_tv_series_m3u_detail_tv);
        else
            setContentView(R.layout.activity_tv_series_m3u_detail);


        Log.d("MoviesVivaDramaDetailAc", "onCreate: movies viva drama detail actiivty");



        // Tablets also hide the action bar and system UI. The listener at the end of onCreate
        // hides the system UI again whenever it reappears.
        if (isTablet)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().
                    setSystemUiVisibility(8);

            ActionBar mActionBar = getActionBar();
            if (mActionBar != null)
            {
                mActionBar.hide();
            }

            HomeActivity.hideSystemUi(this);
        }
        else
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        new Handler().postDelayed(new EmptyRunnable(), 1000);


        watchedStore = new HistoryStore(TvSeriesM3uDetailActivity.this);

        username = AppConstants.username;
        password = AppConstants.password;


        // The launching intent must carry extras, or getExtras() returns null and these calls
        // throw. series_stream_id becomes the series_id sent to the server.
        seriesName = getIntent().getExtras().getString("seriesName");
        seriesImage = getIntent().getExtras().getString("seriesImage");
        releaseDate = getIntent().getExtras().getString("releaseDate");
        seriesRating = getIntent().getExtras().getString("seriesRating");
        seriesStreamId = getIntent().getExtras().getString("series_stream_id");

        // The store is created before the lookup, because getLastPlayedSeasonAndEpisodeFromDB does
        // nothing while seriesDb is null.
        seriesDb = new SeriesEpisodeStore(TvSeriesM3uDetailActivity.this);

        getLastPlayedSeasonAndEpisodeFromDB();

        seasonsListView = findViewById(R.id.seasons_lv);
        episodesListView = findViewById(R.id.episodes_lv);
        posterView = findViewById(R.id.poster);
        movieNameView = findViewById(R.id.movie_name_is);
        ratingBar = findViewById(R.id.rating_bar);
        yearView = findViewById(R.id.year);

        try
        {
            // A null or empty image shows the placeholder drawable as the poster.
            if (seriesImage != null && !seriesImage.isEmpty())
            {
                Glide.with(TvSeriesM3uDetailActivity.this)
                        .load(seriesImage)
                        .placeholder(R.drawable.placeholderblue1)
                        .into(posterView);
            }
            else
            {
                Glide.with(TvSeriesM3uDetailActivity.this)
                        .load(Integer.valueOf(R.drawable.placeholderblue1))
                        .into(posterView);
            }
            movieNameView.setText(seriesName);
            yearView.setText(releaseDate);

            try
            {
                // Null, the literal "null", empty and N/A ratings show zero. Any other value is
                // parsed and halved, so "8.4" shows 4.2 on the bar. A non-numeric value throws in
                // parseFloat, and the inner catch leaves the bar as it was.
                if (seriesRating != null
                        && !"null".equals(seriesRating) && !seriesRating.isEmpty() && !seriesRating.equalsIgnoreCase("N/A"))
                {
                    float rating = (Float.parseFloat(seriesRating)) / 2f;
                    Log.d("MoviesVivaDramaDetailAc", "onCreateView: " + rating);
                    ratingBar.setRating(rating);
                }
                else
                {
                    ratingBar.setRating(0);
                }


            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


        if (dataStore == null)
        {
            dataStore = new FavouriteStore(this);
        }



        try
        {
            // Clears the shared season map before the request, so seasons from a series opened
            // earlier do not mix into this series' lists.
            ChannelRepository.seasonData.clear();

            // These four form fields become the POST body through getParams.
            requestParams = new HashMap<String, String>();
            requestParams.clear();
            requestParams.put("username", username);
            requestParams.put("password", password);
            requestParams.put("action", "get_series_info");
            requestParams.put("series_id", seriesStreamId);

            fetchSeriesInfo();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }


        try
        {

            topRelativeLayout = findViewById(R.id.top_relative_layout);


            // Only a null image falls back to the solid color here. Otherwise Glide loads the
            // image at 3 by 5 pixels and sets it as the layout background, stretched to fill it.
            if (seriesImage == null)
            {
                topRelativeLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesM3uDetailActivity.this, R.color.colorSettingBackground));
            }
            else
            {
                Glide.with(TvSeriesM3uDetailActivity.this)
                        .load(seriesImage)
                        .override(3, 5)
                        .into(new CustomTarget<Drawable>()
                        {

                            @Override
                            public void onLoadFailed(Drawable errorDrawable)
                            {
                                topRelativeLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesM3uDetailActivity.this, R.color.colorSettingBackground));
                            }


                            // Shows the solid color while loading, and onLoadFailed keeps that
                            // color if the load fails.
                            @Override
                            public void onLoadStarted(Drawable placeholder)
                            {
                                topRelativeLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesM3uDetailActivity.this, R.color.colorSettingBackground));
                            }


                            @Override
                            public void onLoadCleared(Drawable placeholder)
                            {
                            }


                            // Replaces the solid color with the tiny decoded image once it is
                            // ready.
                            @Override
                            public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition)
                            {
                                topRelativeLayout.setBackground(drawable);
                            }

                        });
            }
        }
        catch (Exception ex)
        {
            topRelativeLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesM3uDetailActivity.this, R.color.colorSettingBackground));
            ex.printStackTrace();
        }


        getWindow()
                .getDecorView()
                .setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener()
                        {

                            @Override
                            public void onSystemUiVisibilityChange(int flags)
                            {
                                // When either the fullscreen flag or the hide-navigation flag is
                                // cleared, the UI is hidden again two seconds later, but only on
                                // tablets. On other devices the posted runnable does nothing.
                                if ((flags & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0
                                        ||
                                        (flags & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                                                == 0)
                                {
                                    new Handler().postDelayed(new Runnable()
                                    {

                                        public void run()
                                        {
                                            if (isTablet)
                                                HomeActivity.hideSystemUi(TvSeriesM3uDetailActivity.this);
                                        }
                                    }, 2000);
                                }
                            }

                        });
    }

    /**
     * Posts the scroll 300 ms later, so it uses whatever episodes holds at that time. With a saved
     * episode, the first row whose episodeId equals it is selected and focused; if no row matches,
     * index 0 is selected and still focused. With nothing saved, row 0 is selected and focus is
     * left alone. Example: saved "3" and episode ids 1, 2, 3 select index 2.
     */
    public void scrollToLastEpisode()
    {
        try
        {
            new Handler().postDelayed(new Runnable()
            {

                public void run()
                {
                    if (lastPlayedEpisode != null && !lastPlayedEpisode.isEmpty())
                    {
                        int lastEpisodeIndex = 0;

                        for (int index = 0; index < episodes.size(); ++index)
                        {
                            if (episodes.get(index).episodeId.equals(lastPlayedEpisode))
                            {
                                lastEpisodeIndex = index;
                                break;
                            }
                        }

                        Log.d("MoviesVivaDramaDetailAc", "lastEpisodeIndex: " + lastEpisodeIndex);

                        episodesListView.setSelection(lastEpisodeIndex);
                        episodesListView.requestFocus();
                    }
                    else
                    {
                        episodesListView.setSelection(0);
                    }
                }
            }, 300);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Reads both values for seriesName into the static fields; while no store exists it leaves
     * them unchanged.
     */
    public void getLastPlayedSeasonAndEpisodeFromDB()
    {
        if (seriesDb != null)
        {
            lastPlayedSeason = seriesDb.getSeason(seriesName);
            lastPlayedEpisode = seriesDb.getEpisode(seriesName);
            Log.d("MoviesVivaDramaDetailAc", "getLastPlayedSeasonAndEpisodeFromDB: " + seriesName + " " + lastPlayedSeason + " " + lastPlayedEpisode);
        }
    }

    /**
     * Returns the season number, not the index, of the row that matches lastPlayedSeason, after
     * selecting that row, or else -1. With a saved value but no match, the selection is left as is
     * and -1 is returned. Only when nothing is saved does it select row 0 and request focus.
     * Example: seasons 1, 2, 3 with saved "2" select index 1 and return 2. Matching uses the exact
     * string, so "02" finds nothing.
     */
    public static int selectSavedSeason(TvSeriesM3uDetailActivity activity)
    {
        int selectedSavedSeason = -1;

        try
        {
            if (lastPlayedSeason != null
                    && !lastPlayedSeason.isEmpty()
                    && activity.seasons != null)
            {
                for (int index = 0; index < activity.seasons.size(); ++index)
                {
                    if (String.valueOf(activity.seasons.get(index).seasonNumber).equals(lastPlayedSeason))
                    {
                        activity.seasonsListView.setSelection(index);

                        selectedSavedSeason = activity.seasons.get(index).seasonNumber;

                        Log.d("MoviesVivaDramaDetailAc", "manageSeasonListviewPlease: " + activity.seasons.get(index).seasonNumber + " " + lastPlayedSeason + " " + index);
                        break;
                    }
                }
                return selectedSavedSeason;
            }

            activity.seasonsListView.setSelection(0);
            activity.seasonsListView.requestFocus();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

        return selectedSavedSeason;
    }


    @Override
    public void attachBaseContext(Context newBase)
    {
        // The wrapped context becomes the activity's base, so resources and strings resolve
        // through LocaleContextWrapper's result.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Each call makes a new RequestQueue, stores it for onDestroy and posts one request. The
     * reply's episodes object maps season-number keys to arrays of episode objects. A reply
     * without it shows the no-data toast and leaves the lists untouched.
     */
    public void fetchSeriesInfo()
    {
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        seriesInfoQueue = requestQueue;

        String url = AppConstants.baseUrl
                + AppConstants.apiPath;

        StringRequest movieInfo = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        try
                        {
                            JSONObject responseObj = new JSONObject(response);
                            if (!responseObj.has("episodes"))
                            {
                                Toast.makeText(TvSeriesM3uDetailActivity.this, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                            }
                            else
                            {
                                JSONObject ep_info = responseObj.getJSONObject("episodes");

                                { // Parsing JSON

                                    Iterator<String> sessonIterator = ep_info.keys();


                                    while (sessonIterator.hasNext())
                                    {
                                        String seasonNo = sessonIterator.next();
                                        // Each key is one season, and its array is turned into
                                        // Episode objects through Episode.fromJson, in array
                                        // order.
                                        JSONArray seasonArray = ep_info.getJSONArray(seasonNo);

                                        SeasonData tmp = new SeasonData();

                                        for (int e = 0; e < seasonArray.length(); e++)
                                        {
                                            JSONObject jo = seasonArray.getJSONObject(e);

                                            Episode ep = Episode.fromJson(jo);
                                            tmp.episodes.add(ep);

                                        }

                                        // Both branches set episodeCount to the array length, so
                                        // an empty season still gets an entry with count 0.
                                        if (seasonArray.length() > 0)
                                        {
                                            tmp.episodeCount = seasonArray.length();
                                        }
                                        else
                                        {
                                            tmp.episodeCount = 0;
                                        }


                                        Vector<Category> categories = ChannelRepository.categories;

                                        try
                                        {
                                            // A key that is not an integer throws in parseInt.
                                            // That season is dropped and parsing continues with
                                            // the next key.
                                            ChannelRepository.seasonData.put(Integer.parseInt(seasonNo), tmp);
                                        }
                                        catch (Exception ex)
                                        {
                                            ex.printStackTrace();
                                        }
                                    }

                                    // seasons is rebuilt from every key now in the shared map,
                                    // which onCreate cleared before the request.
                                    seasons.clear();

                                    selectingFirstSeason = true;

                                    // The first key in the map's iteration order becomes the
                                    // default selectedSeason.
                                    for (Integer season : ChannelRepository.seasonData.keySet())
                                    {
                                        // get your integer season here
                                        int seasonNumber = season;

                                        if (selectingFirstSeason)
                                        {
                                            selectedSeason = seasonNumber;
                                            selectingFirstSeason = false;
                                        }

                                        seasons.add(new SeasonItem(seasonNumber, (ChannelRepository.seasonData.get(seasonNumber)).episodeCount));

                                    }


                                    // Seasons list

                                    UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
                                    if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi))
                                    {
                                        seasonsTvAdapter = new SeasonsTvAdapter(seasons, TvSeriesM3uDetailActivity.this);
                                        seasonsListView.setAdapter(seasonsTvAdapter);
                                    }
                                    else
                                    {
                                        seasonsPhoneAdapter = new SeasonsPhoneAdapter(seasons, TvSeriesM3uDetailActivity.this);
                                        seasonsListView.setAdapter(seasonsPhoneAdapter);
                                    }


                                    // Row 0 is selected first, and selectSavedSeason then moves
                                    // the selection to the saved season if it finds one.
                                    seasonsListView.requestFocus();
                                    seasonsListView.setSelection(0);

                                    int savedSeason = selectSavedSeason(TvSeriesM3uDetailActivity.this);

                                    // -1 means no saved season matched, so the first-key default
                                    // stands.
                                    if (savedSeason != -1) {
                                        selectedSeason = savedSeason;
                                    }

                                    selectedSeasonText = String.valueOf(selectedSeason);


                                    // Episodes List

                                    episodes.clear();


                                    // Only the selected season's episodes are copied into the
                                    // adapter Vector. If no season was parsed, the lookup yields
                                    // no data, and the resulting exception goes to the outer
                                    // catch, which shows the no-data toast.
                                    SeasonData tmpData = ChannelRepository.seasonData.get(selectedSeason);

                                    for (int i = 0; i < tmpData.episodes.size(); i++)
                                    {
                                        episodes.add(tmpData.episodes.get(i));
                                    }



                                    Log.d("MoviesVivaDramaDetailAc", "onResponse: " + selectedSeason);
                                    Log.d("MoviesVivaDramaDetailAc", "onResponse: " + episodes.size());

                                    if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi))
                                    {
                                        episodesTvAdapter = new EpisodesTvAdapter(seriesImage, episodes, TvSeriesM3uDetailActivity.this, seriesName);
                                        episodesListView.setAdapter(episodesTvAdapter);
                                    }
                                    else
                                    {
                                        episodesPhoneAdapter = new EpisodeAdapter(seriesImage, episodes, TvSeriesM3uDetailActivity.this, seriesName);
                                        episodesListView.setAdapter(episodesPhoneAdapter);
                                    }

                                    // Runs after the adapter is set, so the saved episode can be
                                    // searched for in the filled episodes Vector.
                                    scrollToLastEpisode();


                                    // Listeners are attached only here, once data exists. Each
                                    // receives this activity so it can reach its public fields.
                                    seasonsListView.setOnItemClickListener(new SeasonItemClickListener(TvSeriesM3uDetailActivity.this, uiModeManager));
                                    seasonsListView.setOnKeyListener(new KeyEnterListener(TvSeriesM3uDetailActivity.this));



                                    episodesListView.setOnItemClickListener(new SeriesM3uItemClickListener(TvSeriesM3uDetailActivity.this));
                                    episodesListView.setOnKeyListener(new SeriesFocusKeyListener(TvSeriesM3uDetailActivity.this));
                                }


                            }



                        }
                        catch (Exception ex)
                        {
                            // Any parse or binding error lands here and shows the same no-data
                            // toast as a reply without episodes.
                            ex.printStackTrace();
                            Toast.makeText(TvSeriesM3uDetailActivity.this, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new VolleyErrorListener("MoviesVivaDramaDetailAc"))
        {
            @Override
            public Map<String, String> getParams()
            {
                // Copies requestParams into a fresh map. Returning null when it is unset sends no
                // form fields.
                if (requestParams == null)
                    return null;
                Map<String, String> params = new HashMap<>();
                for (String key : requestParams.keySet())
                {
                    params.put(key, requestParams.get(key));
                }

                return params;
            }


            @Override
            public Map<String, String> getHeaders()
            {
                Map<String, String> headers = new HashMap<>();
                // Declares the form-encoded content type that matches the params sent as the body.
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };


        // Each attempt may take 10 s, with Volley's default retry count and backoff. Caching is
        // off, so each opening fetches fresh data.
        movieInfo.setRetryPolicy(new DefaultRetryPolicy(10000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        movieInfo.setShouldCache(false);
        requestQueue.add(movieInfo);
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onDestroy()
    {
        // Stops the queue created by fetchSeriesInfo, so it dispatches nothing further once the
        // activity is destroyed.
        if (seriesInfoQueue != null)
        {
            seriesInfoQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Adds this series to the watched history at most once. The key is baseUrl followed by
     * seriesStreamId, and it is written only if getSeriesHistory does not already contain it: with
     * base B and id 42 the entry is B42. Errors from the store are logged and ignored.
     */
    public static void markWatched(TvSeriesM3uDetailActivity ctx) {
        try {
            if (ctx.watchedStore != null && !ctx.watchedStore.getSeriesHistory().contains(AppConstants.baseUrl + ctx.seriesStreamId)) {
                ctx.watchedStore.addSeriesHistory(AppConstants.baseUrl + ctx.seriesStreamId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
