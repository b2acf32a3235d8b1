/*
 * Drives a two-pane browser with a category list on the left and a grid of series posters on the
 * right, backed by one shared Vector, seriesList, that SeriesAdapter draws from. Moving the
 * selection in either pane only stamps a time; a runnable polls every 100 ms and acts once 500 ms
 * pass with no further move. For the category pane it calls refreshSeriesList to refill seriesList
 * for selectedGroup, and for the grid it calls fetchSeriesInfo to request get_series_info for the
 * selected item. selectedGroup 0 shows every series in SeriesItem.byId, 1 the favourites, 2 the
 * history newest first, and 3 onward the entries of ChannelRepository.seriesCategories. A long
 * press opens a favourite or history dialog, a click opens TvSeriesM3uDetailActivity, and its
 * result (request 7274) refreshes favourites and the last-episode panel.
 */
package dallafen.frisian.istar;

import android.app.ActionBar;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.models.SeriesItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.handlers.SeriesInfoRequest;
import app.handlers.TvSeriesSearchClickListener;
import app.handlers.AppConstants;
import app.handlers.DismissDialogClickListener;
import app.handlers.SeriesSortDefaultClickListener;
import app.handlers.SeriesSortLatestClickListener;
import app.handlers.SeriesSortRatingListener;
import app.handlers.SeriesSortAscendingListener;
import app.handlers.SeriesSortDescendingListener;
import app.handlers.ReverseTitleComparator;
import app.handlers.ForwardNameComparator;
import app.handlers.ReverseNameComparator;
import app.handlers.DeferredLoadRunnable;
import app.handlers.TvSeriesOneResponseListener;
import app.handlers.StackTraceErrorListener2;
import app.handlers.TvSeriesOneKeyListener;
import app.handlers.TvSeriesOneDownKeyListener;
import app.handlers.TvSeriesOneFocusRunnable;
import app.handlers.SeriesInfoListener;
import app.handlers.SeriesInfoErrorListener;

import app.adapter.CategoryAdapter;
import app.adapter.CategoryListAdapter;
import app.adapter.SeriesAdapter;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import app.storage.RecentStore;
import app.storage.SeriesEpisodeStore;

import progress.ProgressCalculator;

/**
 * Fields are public, and the static helpers below take the activity as a parameter and read and
 * write those fields directly instead of going through instance methods.
 */
public class TvSeriesOneActivity extends AppCompatActivity {
    public RelativeLayout topLayout;
    public HorizontalScrollView horizontalScroll;
    public TextView movieNameText, genreText, ageText, yearText, lengthText, directorText, actorsText,
            descriptionText, dateTimeText, seasonEpisodeText;
    public ImageView posterImage, sampleSelectionImage, sampleImage, searchButton;
    public RatingBar ratingBar;
    public SeekBar seriesProgressBar;
    /**
     * Looked up in onActivityResult with a key made of the series id, season and episode number,
     * to read the saved play position and total time of that episode.
     */
    public RecentStore watchedStore;
    /**
     * Turns a saved position and total time into the percentage shown on seriesProgressBar.
     */
    public ProgressCalculator timeTracker;
    /**
     * Gives the last season and episode numbers stored for a series id; an empty or missing value
     * keeps the last-episode panel hidden.
     */
    public SeriesEpisodeStore progressStore;
    public LinearLayout groupInfoLayout;
    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    public UiModeManager uiModeManager;
    public Button sortButton;
    public HistoryStore historyStore;
    /**
     * True only while selectedGroup is 2; the long-press handler then offers deletion from history
     * instead of the favourite dialog.
     */
    public boolean showingHistory = false;
    public RelativeLayout lastEpisodeLayout;
    /**
     * Static and created only when still null, so every instance of this activity in the process
     * shares one store and later instances reuse the first one.
     */
    public static FavouriteStore favouritesStore;
    /**
     * SeriesAdapter is built on this same Vector, so the list is always cleared and refilled in
     * place and never replaced; each change must be followed by notifyDataSetChanged for the grid
     * to show it.
     */
    public Vector<SeriesItem> seriesList = new Vector<>();
    /**
     * Size of seriesList after the last rebuild; used as the total in the "index / total" count
     * label.
     */
    public int itemCount;
    public GridView channelGrid;
    public SeriesAdapter seriesAdapter;
    public ListView categoryList;
    public TextView channelCountText, categoryLabelText;
    /**
     * While true, a grid click does not open the detail screen. A long press sets it, and it is
     * cleared by the dialog buttons and by any category selection or click.
     */
    public boolean suppressClick = false;
    /**
     * True only while the favourites group (selectedGroup 1) is shown; it picks the remove-only
     * favourite dialog and makes onActivityResult rebuild the whole list.
     */
    public boolean favouriteMode = false;
    /**
     * Id of the item last long-pressed outside the history view; the favourite dialog buttons read
     * this field when clicked, not a captured value.
     */
    public String pendingSeriesId = "";
    /**
     * Set when Back is pressed inside the grid. When that Back reaches onKeyDown, the flag is
     * cleared and the key is consumed, so the activity stays open and only the scroll back to the
     * categories happens.
     */
    public boolean categoryFocused;
    /**
     * Set in onDestroy; dateTimeRunnable checks it and stops reposting itself.
     */
    public boolean destroyed;
    /**
     * selectedCategoryIndex is the 1-based number shown before the slash in the count label, and
     * selectedGroup is the category list position that picks which source fills seriesList.
     */
    public int selectedCategoryIndex = 0, selectedGroup;
    public Runnable categoryRunnable, sampleRunnable;
    /**
     * Time of the latest selection move in each pane, in SystemClock.uptimeMillis units; the
     * matching runnable compares the current uptime against it.
     */
    public long lastCategoryTime, lastSampleTime;
    /**
     * Set when the matching debounce fires; a poll that finds the flag true does not repost, which
     * ends the chain.
     */
    public boolean categoryLoadDone, sampleLoadDone;
    /**
     * Filled by sampleRunnable right before fetchSeriesInfo is called; fetchSeriesInfo passes the
     * activity, not this map, so the map must already hold the current series id.
     */
    public HashMap<String, String> requestParams;
    /**
     * Created on first use by loadStylesheet or fetchSeriesInfo and shared by both; onDestroy
     * stops it.
     */
    public RequestQueue requestQueue;
    /**
     * currentSeriesId is the key onActivityResult uses with progressStore and watchedStore to fill
     * the last-episode panel.
     */
    public String currentSeriesId = "", currentSeriesName = "", currentSeriesImage = "", currentSeriesRating = "",
            currentSeriesDate = "", currentSeasonText = "", currentEpisodeText = "", currentStreamText = "";
    /**
     * Keeps the clock label current by running every 20 seconds until the activity is destroyed.
     */
    public Runnable dateTimeRunnable;
    public String encryptedKey =  "JxszghSZ8jBp8rydLbkzb8960Q4q3i8T11FahaWl-cwaIi_KYruVzZpxFZ4HYq0qlDtm_7b2hheuldQKmUs6Dw==";
    public String tokenValue = "PLACEHOLDER_KEY_";

    /**
     * The runnables are created here and stored in fields so each one can repost itself by field
     * reference from inside its own run method.
     */
    public TvSeriesOneActivity() {
        // reloads the series grid once the category selection has stayed unchanged for 500 ms
        categoryRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Example: selections move at uptime 1000 and 1300 and the first poll runs
                    // near 1100. Polls at 1100 through 1800 see gaps of at most 500, which is not
                    // above 500, so they only repost. The poll near 1900 sees a gap of 600 and
                    // reloads the list once, for the last selection.
                    if (uptimeMillis - lastCategoryTime > 500L) {
                        categoryLoadDone = true;
                        // sampleImage being visible is how the selection listeners know a poll
                        // chain is already running. Hiding it here lets the next selection start a
                        // new chain instead of only updating lastCategoryTime.
                        sampleImage.setVisibility(View.GONE);
                        refreshSeriesList(TvSeriesOneActivity.this);
                    } else if (!categoryLoadDone) {
                        // Keeps polling every 100 ms until a later poll sees a gap above 500 ms; a
                        // chain that has already fired does not repost.
                        new Handler().postDelayed(categoryRunnable, 100L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // requests the series info once the grid selection has stayed unchanged for 500 ms
        sampleRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Same debounce as categoryRunnable, keyed on lastSampleTime, with
                    // sampleSelectionImage visibility as the flag for a running chain.
                    if (uptimeMillis - lastSampleTime > 500L) {
                        sampleLoadDone = true;
                        sampleSelectionImage.setVisibility(View.GONE);
                        if (channelGrid != null) {
                            if (seriesList != null) {
                                // Reads the grid's current selection when the timer fires, so the
                                // request is for the item the user rested on, not for the move
                                // that started the chain.
                                SeriesItem item = seriesList.get(channelGrid.getSelectedItemPosition());
                                if (item != null) {
                                    requestParams = new HashMap<>();
                                    requestParams.clear();
                                    // The request carries the account credentials from
                                    // AppConstants, the get_series_info action and the selected
                                    // series id.
                                    requestParams.put("username", AppConstants.username);
                                    requestParams.put("password", AppConstants.password);
                                    requestParams.put("action", "get_series_info");
                                    requestParams.put("series_id", item.id);
                                    fetchSeriesInfo(TvSeriesOneActivity.this);
                                }
                            }
                        }
                    } else if (!sampleLoadDone) {
                        new Handler().postDelayed(sampleRunnable, 100L);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // Because it runs every 20 seconds, the minutes shown can lag the real clock by up to
        // about 20 seconds.
        dateTimeRunnable = new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar calendar = Calendar.getInstance();
                    // HH:mm is the 24-hour time. The second pattern gives the full weekday name,
                    // two-digit day, full month name and four-digit year, in the default locale.
                    DateFormat dateFormat = new SimpleDateFormat("HH:mm");
                    DateFormat currentDateFormat = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
                    if (dateTimeText != null) {
                        dateTimeText.setText(dateFormat.format(calendar.getTime()) + " | " + currentDateFormat.format(calendar.getTime()));
                    }
                    // Without this check the chain would keep posting every 20 seconds after the
                    // activity is gone.
                    if (!destroyed) {
                        new Handler().postDelayed(dateTimeRunnable, 20000L);
                    }
                } catch (Exception e) {
                    Log.d("Orin", "Exception in setTime");
                }
            }
        };
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context is wrapped before it is attached, so every resource and string this
        // activity loads is resolved through the wrapped context.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * The order matters here: the layout is chosen first so findViewById can bind the views, the
     * stores are created before updateFavouriteIds reads them, and the adapters are attached
     * before the selection listeners can trigger a refresh.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("TvSeriesOneActivity", "onCreate: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels
                + " " + displayMetrics.heightPixels);
        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // The same TV check is repeated below to pick the search and sort dialog layouts, the
        // category adapter and the grid item layout, so these always match the chosen screen
        // layout.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_tv_series_one_tv);
        } else {
            setContentView(R.layout.activity_tv_series_one);
        }
        SharedPreferences sharedpreferences;
        SharedPreferences.Editor editor;
        // This writes "stb_sort_latest" into the "stb_sort_Pref" file on every start; the series
        // sort dialog and sortSeriesList read "stb_series_sort_Pref", so this write does not
        // change the series order.
        sharedpreferences = getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE);
        editor = sharedpreferences.edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_latest");
        // commit writes synchronously before onCreate continues.
        editor.commit();
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            // Hide the status bar.
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);

            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        try {
            topLayout = findViewById(R.id.top_relative_layout);
            // onResourceReady puts the delivered drawable on topLayout, onLoadFailed and
            // onLoadStarted fall back to the settings colour, and onLoadCleared leaves the
            // background unchanged. The catch applies the same colour if
            // the call itself throws.
            Glide.with(this).load(R.drawable.back117).into(new CustomTarget<Drawable>() {
                @Override
                public void onLoadCleared(Drawable placeholder) {

                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesOneActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public void onResourceReady(Drawable background, Transition<? super Drawable> transition) {
                    topLayout.setBackground(background);

                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesOneActivity.this, R.color.colorSettingBackground));

                }
            });
        } catch (Exception e) {
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));

            e.printStackTrace();
        }

        movieNameText = findViewById(R.id.movie_name_is);
        genreText = findViewById(R.id.genre);
        ageText = findViewById(R.id.age);
        yearText = findViewById(R.id.year);
        lengthText = findViewById(R.id.length);
        ratingBar = findViewById(R.id.rating_bar);
        directorText = findViewById(R.id.director);
        actorsText = findViewById(R.id.actors);
        descriptionText = findViewById(R.id.description);
        posterImage = findViewById(R.id.poster);
        seriesList.clear();
        groupInfoLayout = findViewById(R.id.group_info_layout);
        categoryLabelText = findViewById(R.id.channels_category);
        lastEpisodeLayout = findViewById(R.id.last_ep_layout);
        seriesProgressBar = findViewById(R.id.series_progressBar);
        seasonEpisodeText = findViewById(R.id.season_episode_info_tv);
        watchedStore = new RecentStore(this);
        timeTracker = new ProgressCalculator();
        progressStore = new SeriesEpisodeStore(this);
        historyStore = new HistoryStore(this);
        // Because the store is static, it is only created when no earlier instance of this
        // activity has created it already.
        if (favouritesStore == null) favouritesStore = new FavouriteStore(this);
        // "no" only refills ChannelRepository.favouriteIds and skips the adapter refresh, which
        // matters because seriesAdapter is not created until later in onCreate.
        updateFavouriteIds("no");

        //prevent keyboard from launching automatically
        getWindow().setSoftInputMode(WindowManager.LayoutParams.
                SOFT_INPUT_STATE_HIDDEN);

        // Date & Time Controller
        try {
            // The label is filled right away so it is not blank for the first 20 seconds, and
            // dateTimeRunnable takes over after that.
            dateTimeText = findViewById(R.id.vod_date_time);
            //method call for date-time updation
            Calendar calendar = Calendar.getInstance();
            DateFormat dateFormat = new SimpleDateFormat("HH:mm");
            DateFormat currentDateFormat = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            dateTimeText.setText(dateFormat.format(calendar.getTime()) + " | " + currentDateFormat.format(calendar.getTime()));
            new Handler().postDelayed(dateTimeRunnable, 20000);
        } catch (Exception e) {
            //catch handling for date-time updation
            e.printStackTrace();
        }
        horizontalScroll = findViewById(R.id.hor_scroll_view);
        sampleSelectionImage = findViewById(R.id.sample_selection_img);
        sampleImage = findViewById(R.id.sample_img);
        searchButton = findViewById(R.id.search_btn);
        sortButton = findViewById(R.id.sort_btn);
        // Both buttons stay hidden until the grid takes focus from the category list, where they
        // appear 700 ms after DPAD_RIGHT. Any category focus, selection or click hides them again.
        searchButton.setVisibility(View.INVISIBLE);
        sortButton.setVisibility(View.INVISIBLE);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The search dialog uses a TV or phone layout by the same check as the main
                    // screen; its OK button gets a TvSeriesSearchClickListener with the text field
                    // and the dialog, and Cancel only dismisses it.
                    Dialog dialog = new Dialog(TvSeriesOneActivity.this);
                    View dialogView;
                    if (HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) dialogView = getLayoutInflater().inflate(R.layout.series_search_dialog_tv, null);
                    else dialogView = getLayoutInflater().inflate(R.layout.series_search_dialog, null);
                    EditText inputSearch = dialogView.findViewById(R.id.search_et);
                    Button searchOk = dialogView.findViewById(R.id.search_ok_button);
                    Button searchCancel = dialogView.findViewById(R.id.search_cancel_button);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialogView);
                    try {
                        // A transparent window background lets the inflated layout draw its own
                        // shape; a failure here is only logged and the dialog still opens.
                        dialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    searchOk.setOnClickListener(new TvSeriesSearchClickListener(TvSeriesOneActivity.this, inputSearch, dialog));
                    searchCancel.setOnClickListener(new DismissDialogClickListener(dialog));
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The sort dialog shows five checkboxes, one for each value of
                    // "stb_series_sort_Pref_name".
                    Dialog dialog = new Dialog(TvSeriesOneActivity.this, android.R.style.Theme_Holo_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) dialog.setContentView(R.layout.sort_option_dialog_tv);
                    else dialog.setContentView(R.layout.sort_option_dialog);
                    WindowManager.LayoutParams wmlp = dialog.getWindow().getAttributes();
                    wmlp.windowAnimations = R.style.DialogAnimation;
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(
                                android.R.color.transparent
                        );
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    CheckBox p1, p2, p3, p4, p5;
                    SharedPreferences sharedpreferences;
                    p1 = dialog.findViewById(R.id.p1_checkbox);
                    p2 = dialog.findViewById(R.id.p2_checkbox);
                    p3 = dialog.findViewById(R.id.p3_checkbox);
                    p4 = dialog.findViewById(R.id.p4_checkbox);
                    p5 = dialog.findViewById(R.id.p5_checkbox);
                    String ch = "";
                    // get sort selected item
                    sharedpreferences = getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE);
                    // When nothing has been saved yet the default entry is ticked; a saved value
                    // that matches none of the five leaves every box unticked.
                    ch = sharedpreferences.getString("stb_series_sort_Pref_name", "stb_series_sort_default");
                    Log.d("TvSeriesOneActivity", "=>: " + ch);
                    if (ch.equals("stb_series_sort_default")) p1.setChecked(true);
                    else if (ch.equals("stb_series_sort_latest")) p2.setChecked(true);
                    else if (ch.equals("stb_series_sort_rating")) p3.setChecked(true);
                    else if (ch.equals("stb_series_sort_ascending")) p4.setChecked(true);
                    else if (ch.equals("stb_series_sort_descending")) p5.setChecked(true);

                    // Each listener gets the activity and the four other boxes, never its own. The
                    // stored choice is what sortSeriesList reads when it reorders the grid.
                    p1.setOnClickListener(new SeriesSortDefaultClickListener(TvSeriesOneActivity.this, p2, p3, p4, p5));
                    p2.setOnClickListener(new SeriesSortLatestClickListener(TvSeriesOneActivity.this, p1, p3, p4, p5));
                    p3.setOnClickListener(new SeriesSortRatingListener(TvSeriesOneActivity.this, p1, p2, p4, p5));
                    p4.setOnClickListener(new SeriesSortAscendingListener(TvSeriesOneActivity.this, p1, p2, p3, p5));
                    p5.setOnClickListener(new SeriesSortDescendingListener(TvSeriesOneActivity.this, p1, p2, p3, p4));
                    dialog.setCancelable(true);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            // The search button gets TvSeriesOneKeyListener and the sort button gets
            // TvSeriesOneDownKeyListener; a failure while attaching them is only logged.
            searchButton.setOnKeyListener(new TvSeriesOneKeyListener(this));
            sortButton.setOnKeyListener(new TvSeriesOneDownKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        categoryList = findViewById(R.id.cat_list);
        channelGrid = findViewById(R.id.vod_chan_list);
        channelCountText = findViewById(R.id.channels_count);
        try {
            // DeferredLoadRunnable runs 4 seconds after creation; if posting throws, the error is
            // only logged and the screen keeps working.
            new Handler().postDelayed(new DeferredLoadRunnable(this), 4000L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        channelGrid.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // Back in the grid scrolls the horizontal view left toward the categories and
                // hides the info panel. Returning false lets the key go on to onKeyDown, where
                // categoryFocused makes it consume this Back instead of finishing.
                if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    categoryFocused = true;
                    horizontalScroll.setSmoothScrollingEnabled(true);
                    horizontalScroll.arrowScroll(View.FOCUS_LEFT);
                    if (groupInfoLayout != null) groupInfoLayout.setVisibility(View.GONE);
                }
                return false;
            }
        });
        categoryList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                // DPAD_RIGHT from the categories selects the first grid cell, focuses the grid and
                // scrolls right. The buttons appear after 700 ms, and the info request debounce is
                // armed after 500 ms, once the grid selection has settled.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        Log.d("TvSeriesOneActivity", "onKey: calls");
                        channelGrid.setSelection(0);
                        channelGrid.requestFocus();
                        horizontalScroll.setSmoothScrollingEnabled(true);
                        horizontalScroll.arrowScroll(View.FOCUS_RIGHT);
                        if (groupInfoLayout != null) groupInfoLayout.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (searchButton != null && sortButton != null) {
                                    searchButton.setVisibility(View.VISIBLE);
                                    sortButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 700);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // Same flag check as the grid selection listener: a visible
                                    // sampleSelectionImage means a chain is running, so only the
                                    // timestamp moves.
                                    if (sampleSelectionImage.getVisibility() == View.VISIBLE) lastSampleTime = SystemClock.uptimeMillis();
                                    else {
                                        sampleLoadDone = false;
                                        new Handler().postDelayed(sampleRunnable, 100);
                                        lastSampleTime = SystemClock.uptimeMillis();
                                        sampleSelectionImage.setVisibility(View.VISIBLE);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }, 500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Returning false leaves the key unconsumed, so normal focus movement to the grid,
                // set through setNextFocusRightId below, still happens.
                return false;
            }
        });
        categoryList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    // INVISIBLE keeps the buttons' layout space, unlike GONE on the info panel, so
                    // the toolbar does not shift when they reappear.
                    if (groupInfoLayout != null) groupInfoLayout.setVisibility(View.GONE);
                    searchButton.setVisibility(View.INVISIBLE);
                    sortButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // Explicit focus links make DPAD left and right move between exactly these two panes.
        categoryList.setNextFocusRightId(R.id.vod_chan_list);
        channelGrid.setNextFocusLeftId(R.id.cat_list);
        // The grid refuses focus for its first 200 ms, so initial focus lands on the category list
        // requested below.
        channelGrid.setFocusable(false);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                channelGrid.setFocusable(true);
            }
        }, 200);
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            categoryList.setAdapter(new CategoryListAdapter(this, ChannelRepository.getSeriesCategoryNames(), 1));
        } else {
            categoryList.setAdapter(new CategoryAdapter(this, ChannelRepository.getSeriesCategoryNames(), 3));
        }
        // In refreshSeriesList, position 3 maps to seriesCategories index 0, because groups 0, 1
        // and 2 are all, favourites and history.
        categoryList.requestFocus();
        categoryList.setSelection(3);
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            // The adapter gets seriesList itself, which is why every rebuild clears and refills
            // that Vector instead of assigning a new one.
            seriesAdapter = new SeriesAdapter(this, R.layout.category_text_item_android_tv_poster, seriesList);
        } else {
            seriesAdapter = new SeriesAdapter(this, R.layout.category_text_item_box_poster, seriesList);
        }
        seriesAdapter.notifyDataSetChanged();
        channelGrid.setAdapter(seriesAdapter);
        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> parent) { }
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // A category change clears any suppressClick left behind by a long-press
                    // dialog.
                    suppressClick = false;
                    TextView label = view.findViewById(R.id.label);
                    if (label != null && categoryLabelText != null) {
                        // Position 1 is always shown as "Favourite" whatever the row's own label
                        // says; every other position shows the row text after "Group  |  ".
                        if (position == 1) categoryLabelText.setText("Group" + "  |  " + "Favourite");
                        else categoryLabelText.setText("Group" + "  |  " + label.getText().toString());
                    }
                    // selectedGroup changes at once, but refreshSeriesList only reads it when the
                    // debounce fires, so quick scrolling loads only the group the user stops on.
                    selectedGroup = position;
                    // A visible sampleImage means a poll is already pending, so only the timestamp
                    // moves; otherwise a new chain starts 100 ms later and the image is shown.
                    if (sampleImage.getVisibility() == View.VISIBLE) lastCategoryTime = SystemClock.uptimeMillis();
                    else {
                        categoryLoadDone = false;
                        new Handler().postDelayed(categoryRunnable, 100);
                        lastCategoryTime = SystemClock.uptimeMillis();
                        sampleImage.setVisibility(View.VISIBLE);
                    }
                    searchButton.setVisibility(View.INVISIBLE);
                    sortButton.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Repeats the selection logic for clicks and touch, where no selection event may arrive.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    suppressClick = false;
                    TextView label = view.findViewById(R.id.label);
                    if (label != null && categoryLabelText != null) {
                        if (i == 1) categoryLabelText.setText("Group" + "  |  " + "Favourite");
                        else categoryLabelText.setText("Group" + "  |  " + label.getText().toString());
                    }
                    selectedGroup = i;
                    if (sampleImage.getVisibility() == View.VISIBLE) lastCategoryTime = SystemClock.uptimeMillis();
                    else {
                        categoryLoadDone = false;
                        new Handler().postDelayed(categoryRunnable, 100);
                        lastCategoryTime = SystemClock.uptimeMillis();
                        sampleImage.setVisibility(View.VISIBLE);
                    }
                    searchButton.setVisibility(View.INVISIBLE);
                    sortButton.setVisibility(View.INVISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        channelGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Skipped while a long-press dialog is pending, so the click that can follow a
                    // long press does not open the detail screen.
                    if (suppressClick) return;
                    SeriesItem item = seriesList.get(i);
                    Intent intent = new Intent(TvSeriesOneActivity.this, TvSeriesM3uDetailActivity.class);
                    intent.putExtra("seriesName", item.name);
                    intent.putExtra("seriesImage", item.image);
                    intent.putExtra("releaseDate", item.releaseDate);
                    intent.putExtra("seriesRating", item.rating);
                    intent.putExtra("youtube", item.youtube);
                    intent.putExtra("series_stream_id", item.id);
                    // Request code 7274 is the one onActivityResult checks before it refreshes
                    // favourites and the episode panel.
                    startActivityForResult(intent, 7274);
                }

                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        channelGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int i, long l) {
                // Set before any dialog is built, so the click that can follow the long press is
                // ignored even if building the dialog throws.
                suppressClick = true;
                // While the history group is shown, a long press offers removal from history; in
                // any other group it offers adding or removing a favourite.
                if (showingHistory) {
                    final SeriesItem item = seriesList.get(i);
                    if (item == null) { return false; }
                    final Dialog dialog = new Dialog(TvSeriesOneActivity.this);
                    View customView = getLayoutInflater().inflate(R.layout.app_history_dialog, null);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(customView);
                    try { dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); } catch (Exception e) { e.printStackTrace(); }
                    TextView historyDialog = customView.findViewById(R.id.history_text);
                    Button dialogYes = customView.findViewById(R.id.dialog_yes);
                    Button dialogNo = customView.findViewById(R.id.dialog_no);
                    dialog.setCancelable(false);
                    // The message is two string resources with the series name placed between
                    // them.
                    historyDialog.setText(getResources().getString(R.string.do_you_want_to_delete) + item.name + getResources().getString(R.string.from_history));
                    dialogYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // Store keys are AppConstants.baseUrl followed by the series id, so
                                // removal must use the same prefix.
                                historyStore.removeSeriesHistory(AppConstants.baseUrl + item.id);
                                seriesList.clear();
                                Vector<String> history = historyStore.getSeriesHistory();
                                // The history is walked from its end, so the newest entry comes
                                // first: stored ids a, b, c are shown as c, b, a.
                                for (int idx = history.size() - 1; idx >= 0; idx--) {
                                    String curId = history.get(idx);
                                    try {
                                        // Entries without the AppConstants.baseUrl prefix, or
                                        // whose id is no longer in SeriesItem.byId, are dropped
                                        // from the grid.
                                        if (curId.startsWith(AppConstants.baseUrl) && SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())) != null) {
                                            seriesList.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())));
                                        }
                                    } catch (Exception e) { e.printStackTrace(); }
                                }
                                seriesAdapter.notifyDataSetChanged();
                                channelGrid.invalidate();
                                categoryList.clearFocus();
                                try {
                                    // After a removal the label resets to position 1 over the new
                                    // size, for example "1 / 7" when eight entries become seven.
                                    selectedCategoryIndex = 1;
                                    itemCount = seriesList.size();
                                    updateCountLabel(selectedCategoryIndex, itemCount);
                                } catch (Exception e) { e.printStackTrace(); }
                                suppressClick = false;
                                // The dialog is dismissed only if every step above succeeded; an
                                // exception leaves it open and logged.
                                if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialogNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                suppressClick = false;
                                if (dialog != null && dialog.isShowing()) { dialog.dismiss(); }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    dialog.show();
                } else {
                    final SeriesItem item = seriesList.get(i);
                    if (item == null) { return false; }
                    final Dialog dialog = new Dialog(TvSeriesOneActivity.this);
                    View customView = getLayoutInflater().inflate(R.layout.app_fav_dialog, null);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(customView);
                    try { dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent); } catch (Exception e) { e.printStackTrace(); }
                    TextView favouriteDialog = customView.findViewById(R.id.fav_text);
                    Button dialogOk = customView.findViewById(R.id.dialog_okay);
                    Button dialogCancel = customView.findViewById(R.id.dialog_cancel);
                    // Stored in a field so both dialog buttons read the id of the item that was
                    // long-pressed.
                    pendingSeriesId = item.id;
                    boolean favoritesMode = favouriteMode;
                    dialog.setCancelable(false);
                    // In the favourites group every shown item is already a favourite, so only
                    // removal is offered, and seriesList is rebuilt afterwards so the removed item
                    // leaves the grid.
                    if (favoritesMode) {
                        favouriteDialog.setText(getResources().getString(R.string.do_you_want_to_remove) + item.name + getResources().getString(R.string.from_favourites));
                        dialogOk.setText(getResources().getString(R.string.remove));
                        dialogOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    favouritesStore.removeSeriesFavourite(AppConstants.baseUrl + pendingSeriesId);
                                    seriesList.clear();
                                    ChannelRepository.favouriteIds.clear();
                                    // Unlike history, favourites are shown in store order, and
                                    // ChannelRepository.favouriteIds is refilled in the same pass.
                                    for (String curId : favouritesStore.getSeriesFavourites()) {
                                        try {
                                            if (curId.startsWith(AppConstants.baseUrl) && SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())) != null) {
                                                seriesList.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())));
                                                ChannelRepository.favouriteIds.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())).id);
                                            }
                                        } catch (Exception ee) {
                                            ee.printStackTrace();
                                        }
                                    }
                                    Log.d("TvSeriesOneActivity", "onClick: " + seriesList.size());
                                    seriesAdapter.notifyDataSetChanged();
                                    channelGrid.invalidate();
                                    categoryList.clearFocus();
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                    try {
                                        selectedCategoryIndex = 1;
                                        itemCount = seriesList.size();
                                        updateCountLabel(selectedCategoryIndex, itemCount);
                                    } catch (Exception e1) {
                                        e1.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Placed after the try so the flag is cleared and the dialog
                                // closed even when the rebuild fails.
                                suppressClick = false;
                                if (dialog.isShowing()) dialog.dismiss();
                            }
                        });
                        dialogCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    suppressClick = false;
                                    if (dialog.isShowing()) dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Outside the favourites group the dialog toggles: membership is checked
                        // once to pick the label and the button text, and again on click to decide
                        // between add and remove.
                        Vector<String> favouriteIds = favouritesStore.getSeriesFavourites();
                        if (favouriteIds.contains(AppConstants.baseUrl + pendingSeriesId)) {
                            favouriteDialog.setText(getResources().getString(R.string.do_you_want_to_remove) + item.name + getResources().getString(R.string.from_favourites));
                            dialogOk.setText(getResources().getString(R.string.remove));
                        } else {
                            favouriteDialog.setText(getResources().getString(R.string.do_you_want_to_add) + item.name + getResources().getString(R.string.to_favourite));
                            dialogOk.setText(getResources().getString(R.string.add));
                        }
                        dialogOk.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Vector<String> favouriteIds = favouritesStore.getSeriesFavourites();
                                // Checking the store again at click time makes the action follow
                                // the current state, even if it changed after the dialog opened.
                                if (favouriteIds.contains(AppConstants.baseUrl + pendingSeriesId)) {
                                    favouritesStore.removeSeriesFavourite(AppConstants.baseUrl + pendingSeriesId);
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                } else {
                                    favouritesStore.addSeriesFavourite(AppConstants.baseUrl + pendingSeriesId);
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                                }
                                // "yes" refills ChannelRepository.favouriteIds and redraws the
                                // grid; seriesList itself is not rebuilt here, so the item stays
                                // in view.
                                updateFavouriteIds("yes");
                                suppressClick = false;
                                if (dialog.isShowing()) dialog.dismiss();
                            }
                        });
                        dialogCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    suppressClick = false;
                                    if (dialog.isShowing()) dialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    dialog.show();
                }
                // Returning false leaves the long press unconsumed, so a click can still arrive on
                // release; suppressClick keeps that click from opening the detail screen.
                return false;
            }
        });
        channelGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onNothingSelected(AdapterView<?> parent) { }
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Same debounce start as the category listener, with sampleSelectionImage as
                    // the running-chain flag and lastSampleTime as the timestamp.
                    if (sampleSelectionImage.getVisibility() == View.VISIBLE) lastSampleTime = SystemClock.uptimeMillis();
                    else {
                        sampleLoadDone = false;
                        new Handler().postDelayed(sampleRunnable, 100);
                        lastSampleTime = SystemClock.uptimeMillis();
                        sampleSelectionImage.setVisibility(View.VISIBLE);
                    }
                    try {
                        // The grid position is 0-based and the label is 1-based: position 0 of 25
                        // items shows "1 / 25".
                        selectedCategoryIndex = position + 1;
                        updateCountLabel(selectedCategoryIndex, itemCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Every result ends with hideSystemUi, but only request 7274 from the detail screen refreshes
     * the list and the last-episode panel.
     */
    @Override
    public final void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        Log.d("TvSeriesOneActivity", "onActivityResult req=" + req + ", res=" + res);
        if (req == 7274) {
            try {
                try {
                    // When the favourites group is shown, the whole list is rebuilt from the store
                    // so the grid follows the store's current contents; other groups only refresh
                    // the favourite id set.
                    if (favouriteMode) {
                        seriesList.clear();
                        ChannelRepository.favouriteIds.clear();
                        for (String curId : favouritesStore.getSeriesFavourites()) {
                            try {
                                if (curId.startsWith(AppConstants.baseUrl) && SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())) != null) {
                                    seriesList.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())));
                                    ChannelRepository.favouriteIds.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())).id);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("TvSeriesOneActivity", "onClick: " + seriesList.size());
                        seriesAdapter.notifyDataSetChanged();
                        channelGrid.invalidate();
                        categoryList.clearFocus();
                        try {
                            selectedCategoryIndex = 1;
                            itemCount = seriesList.size();
                            updateCountLabel(selectedCategoryIndex, itemCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else updateFavouriteIds("yes");
                    try {
                        // The panel is hidden and the bar reset first, so a series with no stored
                        // progress ends up with the panel hidden and the bar at 0.
                        lastEpisodeLayout.setVisibility(View.GONE);
                        seriesProgressBar.setPadding(0, 0, 0, 0);
                        seriesProgressBar.setProgress(0);
                        String sNr = progressStore.getSeason(currentSeriesId);
                        String eNr = progressStore.getEpisode(currentSeriesId);
                        if (sNr != null && !sNr.isEmpty() && eNr != null && !eNr.isEmpty()) {
                            lastEpisodeLayout.setVisibility(View.VISIBLE);
                            try {
                                // Numbers below 10 get a leading zero: season "3" and episode "12"
                                // give S03E12. A non-numeric value throws here, and the catch
                                // leaves the text unchanged.
                                String season = (Integer.parseInt(sNr) < 10 ? "0" : "") + sNr;
                                String episode = (Integer.parseInt(eNr) < 10 ? "0" : "") + eNr;
                                seasonEpisodeText.setText("S" + season + "E" + episode);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                // The key is a plain concatenation: series id "55", season "3" and
                                // episode "12" give "55312".
                                String streamId = currentSeriesId + sNr + eNr;
                                Log.d("TvSeriesOneActivity", "getView: " + streamId);
                                if (watchedStore != null) {
                                    if (watchedStore.getRecentNames().contains(streamId)) {
                                        // Position and total time are stored as strings; a value
                                        // that does not parse throws and leaves the bar at the 0
                                        // set above.
                                        long time = Long.parseLong(watchedStore.getRecentTime(streamId));
                                        long duration = Long.parseLong(watchedStore.getRecentTotalTime(streamId));
                                        int progressPercent = timeTracker.getProgressPercentage(time, duration);
                                        seriesProgressBar.setProgress(progressPercent);
                                    } else {
                                        seriesProgressBar.setProgress(0);
                                    }
                                }
                            } catch (Exception e) { e.printStackTrace(); }
                        }
                    } catch (Exception e) { e.printStackTrace(); }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Called after every result to hide the system bars again after the other activity.
        HomeActivity.hideSystemUi(this);
    }

    /**
     * Rebuilds ChannelRepository.favouriteIds from the store. Each stored key is
     * AppConstants.baseUrl followed by an id, so a key ending in "42" adds "42", but only if
     * SeriesItem.byId still holds "42"; keys without the prefix are skipped.
     */
    public final void updateFavouriteIds(String isUpdate) {
        try {
            if (favouritesStore != null) {
                ChannelRepository.favouriteIds.clear();
                for (String curId: favouritesStore.getSeriesFavourites()) {
                    try {
                        if (curId.startsWith(AppConstants.baseUrl) && SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length()))!= null) {
                            ChannelRepository.favouriteIds.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())).id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            // Only "yes", in any letter case, redraws the grid; any other value just refreshes the
            // id set, as onCreate needs before the adapter exists.
            if (isUpdate.equalsIgnoreCase("yes")) {
                Log.d("TvSeriesOneActivity", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteIds.size());
                seriesAdapter.notifyDataSetChanged();
                channelGrid.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the activity's shared Volley queue; the response goes to TvSeriesOneResponseListener.
     */
    public static void loadStylesheet(TvSeriesOneActivity activity, String url) {
        try {
            Log.d("TvSeriesOneActivity", "setStylesPlease: " + url);
            // Creates the queue only the first time, so this method and fetchSeriesInfo share one
            // queue that onDestroy can stop.
            if (activity.requestQueue == null) activity.requestQueue = Volley.newRequestQueue(activity);
            RequestQueue queue = activity.requestQueue;
            // The response body goes to TvSeriesOneResponseListener with the activity; errors go
            // to StackTraceErrorListener2.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new TvSeriesOneResponseListener(activity), new StackTraceErrorListener2());
            queue.add(stringRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The queue is created once per activity and reused. The request URL is AppConstants.baseUrl +
     * AppConstants.apiPath.
     */
    public static void fetchSeriesInfo(TvSeriesOneActivity activity) {
        if (activity.requestQueue == null) activity.requestQueue = Volley.newRequestQueue(activity);
        // The response goes to SeriesInfoListener with the activity and errors to
        // SeriesInfoErrorListener; the request itself is given the activity, from which
        // requestParams was filled just before.
        SeriesInfoRequest getInfo = new SeriesInfoRequest(activity, AppConstants.baseUrl + AppConstants.apiPath, new SeriesInfoListener(activity), new SeriesInfoErrorListener());
        activity.requestQueue.add(getInfo);
    }

    public final void updateCountLabel(int index, int total) {
        try {
            // Writes "index / total", for example "4 / 120"; a failure, such as the view being
            // missing, is only logged.
            channelCountText.setText(index + " / " + total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onDestroy() {
        // Setting the flag stops the clock chain at its next run, and stopping the queue halts
        // dispatch of requests still queued.
        destroyed = true;
        if (requestQueue != null) requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // A Back that follows the grid's Back handler finds categoryFocused set and is consumed,
        // so the activity stays open; any other Back finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (categoryFocused) {
                categoryFocused = false;
                return true;
            }
            finish();
        } else if (keyCode == AppConstants.customKeyCode) {

        }
        return super.onKeyDown(keyCode, event);
    }

    // series sorting
    public static void sortSeriesList(TvSeriesOneActivity activity) {
        // Reads the choice stored by the sort dialog. The default leaves seriesList untouched;
        // "latest" refills it for selectedGroup in source order, with history newest first; the
        // other three sort the current list in place with a comparator. In every case the grid is
        // redrawn and moved back to its first cell.
        try {
            SharedPreferences sharedpreferences;
            sharedpreferences = activity.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE);
            String ch = sharedpreferences.getString("stb_series_sort_Pref_name", "stb_series_sort_default");
            // The default choice keeps the current order.
            if (ch.equals("stb_series_sort_default")) { }
            else if (ch.equals("stb_series_sort_latest")) {
                activity.seriesList.clear();
                if (activity.selectedGroup == 0) activity.seriesList.addAll(SeriesItem.byId.values());
                else if (activity.selectedGroup == 1) {
                    // For favourites, ChannelRepository.favouriteIds is refilled in the same pass
                    // as the list, just as refreshSeriesList does.
                    ChannelRepository.favouriteIds.clear();
                    for (String curId: favouritesStore.getSeriesFavourites()) {
                        try {
                            if (curId.startsWith(AppConstants.baseUrl) && SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())) != null) {
                                activity.seriesList.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())));
                                ChannelRepository.favouriteIds.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())).id);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (activity.selectedGroup == 2) {
                    Vector<String> history = activity.historyStore.getSeriesHistory();
                    for (int i = history.size() - 1; i >= 0; i--) {
                        String curId = history.get(i);
                        try {
                            if (curId.startsWith(AppConstants.baseUrl) && SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())) != null) {
                                activity.seriesList.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else activity.seriesList.addAll(ChannelRepository.seriesCategories.get(activity.selectedGroup - 3).seriesMap.values());
            }
            else if (ch.equals("stb_series_sort_rating")) Collections.sort(activity.seriesList, new ReverseTitleComparator());
            else if (ch.equals("stb_series_sort_ascending")) Collections.sort(activity.seriesList, new ForwardNameComparator());
            else if (ch.equals("stb_series_sort_descending")) Collections.sort(activity.seriesList, new ReverseNameComparator());

            activity.seriesAdapter.notifyDataSetChanged();
            activity.channelGrid.invalidate();
            // Selection returns to the first cell after any reorder.
            activity.channelGrid.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void resetFocusAfterDelay(TvSeriesOneActivity activity) {
        try {
            // categoryList stops taking focus at once; what happens after 300 ms is up to
            // TvSeriesOneFocusRunnable.
            View target = activity.categoryList;
            if (target != null) {
                target.setFocusable(false);
                new Handler().postDelayed(new TvSeriesOneFocusRunnable(activity), 300L);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // series refresh-list
    public static void refreshSeriesList(TvSeriesOneActivity activity) {
        // Sets showingHistory and favouriteMode to match the group so the long-press and result
        // handlers behave accordingly. Group 0 gives all series, 1 favourites, 2 history newest
        // first, and 3 or more seriesCategories at selectedGroup minus 3.
        try {
            activity.seriesList.clear();
            if (activity.selectedGroup == 0) {
                activity.showingHistory = false;
                activity.favouriteMode = false;
                activity.seriesList.addAll(SeriesItem.byId.values());
                activity.seriesAdapter.notifyDataSetChanged();
                activity.channelGrid.invalidate();
            } else if (activity.selectedGroup == 1) {
                ChannelRepository.favouriteIds.clear();
                activity.showingHistory = false;
                // favouriteMode makes the long-press dialog remove-only and makes onActivityResult
                // rebuild this list.
                activity.favouriteMode = true;
                for (String curId : favouritesStore.getSeriesFavourites()) {
                    try {
                        if (curId.startsWith(AppConstants.baseUrl) && SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())) != null) {
                            activity.seriesList.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())));
                            ChannelRepository.favouriteIds.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())).id);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.seriesAdapter.notifyDataSetChanged();
                activity.channelGrid.invalidate();
            } else if (activity.selectedGroup == 2) {
                activity.showingHistory = true;
                activity.favouriteMode = false;
                Vector<String> history = activity.historyStore.getSeriesHistory();
                // Reverse walk, so the newest history entry is shown first.
                for (int i = history.size() - 1; i >= 0; i--) {
                    String curId = history.get(i);
                    try {
                        if (curId.startsWith(AppConstants.baseUrl) && SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())) != null) {
                            activity.seriesList.add(SeriesItem.byId.get(curId.substring(AppConstants.baseUrl.length())));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.seriesAdapter.notifyDataSetChanged();
                activity.channelGrid.invalidate();
            } else {
                activity.showingHistory = false;
                activity.favouriteMode = false;
                // selectedGroup 3 reads seriesCategories index 0, so the category list position
                // and the repository index always differ by 3.
                activity.seriesList.addAll(ChannelRepository.seriesCategories.get(activity.selectedGroup - 3).seriesMap.values());
                activity.seriesAdapter.notifyDataSetChanged();
            }
            // Every reload starts at the first cell.
            activity.channelGrid.setSelection(0);
            try {
                // The total is updated to the new size while selectedCategoryIndex keeps its
                // current value, so the label shows the old position over the new total.
                activity.itemCount = activity.seriesList.size();
                activity.updateCountLabel(activity.selectedCategoryIndex, activity.itemCount);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
