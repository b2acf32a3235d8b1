/*
 * Shows a series catalogue as a grid next to a category list. Row 0 lists every known series, row
 * 1 the favourites, row 2 the history, and row 3 onward the server categories at index minus 3.
 * Every view mode clears and refills the one shared seriesList and then notifies seriesAdapter.
 * Favourites and history are stored as AppConstants.baseUrl plus a series id and are turned back
 * into items through SeriesItem.byId, with ChannelRepository.favouriteIds rebuilt to match.
 * Selecting a grid cell queues a Volley series-info request, and clicking one opens the detail
 * screen under request code 7274, whose return refreshes the favourites.
 */
package dallafen.frisian.istar;

import util.InputValidator;
import util.LogHelper;

import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import models.SeriesCategory;
import app.models.SeriesItem;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import app.handlers.AppConstants;
import app.handlers.ForwardNameComparator;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.handlers.NameComparator5;
import app.handlers.SortAscendingClickListener2;
import app.handlers.SortDefaultClickListener2;
import app.handlers.SortLatestClickListener2;
import app.handlers.SortOrderClickListener;
import app.handlers.SortRatingClickListener2;
import app.handlers.TitleComparator;
import app.handlers.TvSeriesErrorListener;
import app.handlers.TvSeriesInfoListener;
import app.handlers.TvSeriesRequest;

import app.adapter.CategoryAdapter;
import app.adapter.SeriesAdapter;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;

/**
 * The flags inHistory and showingFavourites record which list the grid shows, and they decide
 * which long-press dialog appears and what onActivityResult reloads.
 */
public class TvSeriesMobileActivity extends AppCompatActivity {

    /**
     * Set only in onDestroy; clockUpdater reads it to stop re-posting itself.
     */
    public boolean destroyed;
    public boolean isTablet;
    /**
     * Size of seriesList when it was last refilled, shown as the right-hand number of the "current
     * / total" counter; applySort does not update it.
     */
    public int totalCount;
    /**
     * Static, so every instance of this activity shares it; it is built by the first onCreate that
     * finds it null and reused after that.
     */
    public static FavouriteStore favouritesStore;
    public HistoryStore historyStore;
    /**
     * Starts at 3, the first server category (3 - 3 = index 0), which matches the initial grid
     * fill and categoryList.setSelection(3) in onCreate; only a category click changes it.
     */
    public int selectedCategory = 3;
    public EditText searchEdit;
    public ImageButton searchButton;
    public RelativeLayout topLayout;
    public ImageView posterImage;
    public TextView movieNameText, genreText, ageText, yearText, lengthText, directorText, actorsText, descriptionText, dateTimeText;
    public RatingBar ratingBar;
    public ListView categoryList;
    public GridView seriesGrid;
    public TextView channelsCountText;
    public SeriesAdapter seriesAdapter;
    /**
     * Handed to seriesAdapter in onCreate and from then on only cleared and refilled in place,
     * each time followed by notifyDataSetChanged.
     */
    public Vector<SeriesItem> seriesList = new Vector<SeriesItem>();
    public DisplayMetrics metrics;
    /**
     * True only while the history row is shown; a long press then offers removal from history
     * instead of the favourites dialog.
     */
    public boolean inHistory = false;
    /**
     * Set by a grid long press so that the item click that may follow does not open the detail
     * screen; dialog buttons and category selection clear it.
     */
    public boolean itemLongPressed = false;
    public boolean showingFavourites = false;
    /**
     * Id of the long-pressed series; the favourite dialog's okay handlers read this field at click
     * time rather than the captured item.
     */
    public String selectedSeriesId = "";
    /**
     * One-based position for the counter: selecting grid position 4 shows 5, and each refill
     * resets it to 1.
     */
    public int currentPosition = 0;
    public String unusedText1 = "";
    public String unusedText2 = "";
    public String unusedText3 = "";
    public String unusedText4 = "";
    public String unusedText5 = "";
    public String unusedText6 = "";
    public String unusedText7 = "";
    public String unusedText8 = "";

    /**
     * Rebuilt on every grid selection with the credentials, the action and the selected series id
     * just before fetchSeriesInfo is called.
     */
    public HashMap<String, String> requestParams;

    /**
     * Created lazily by fetchSeriesInfo and stopped in onDestroy.
     */
    private RequestQueue seriesRequestQueue;



    /**
     * Static and given the activity explicitly, so it can be called with any instance; each call
     * adds one new request to that instance's queue.
     */
    public static void fetchSeriesInfo(TvSeriesMobileActivity listener) {
        // The URL is AppConstants.baseUrl + AppConstants.apiPath. Success goes to a
        // TvSeriesInfoListener bound to the activity, and failures go to TvSeriesErrorListener.
        TvSeriesRequest aRequest = new TvSeriesRequest(listener, AppConstants.baseUrl + AppConstants.apiPath, new TvSeriesInfoListener(listener), new TvSeriesErrorListener());
        // The queue is made once per activity on first use and built from the application context;
        // later calls reuse it.
        if (listener.seriesRequestQueue == null) {
            listener.seriesRequestQueue = Volley.newRequestQueue(listener.getApplicationContext());
        }
        listener.seriesRequestQueue.add(aRequest);
    }

    /**
     * attachBaseContext runs before onCreate, so wrapping here makes every resource and string
     * lookup in this activity go through the context that LocaleContextWrapper.wrap returns.
     */
    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    /**
     * Applies the saved series sort to the grid. The name under "stb_series_sort_Pref_name" picks
     * the branch, and an unknown or default name leaves the list as it is. Whatever the branch,
     * the adapter is notified and the grid jumps back to its first cell.
     */
    public static void applySort(TvSeriesMobileActivity act) {
        try {
            SharedPreferences settings;
            settings = act.getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE);
            // With nothing saved yet, the default name is returned, so the first use behaves as
            // the default sort.
            String sortName = settings.getString("stb_series_sort_Pref_name", "stb_series_sort_default");
            if (sortName.equals("stb_series_sort_default")) {

            } else if (sortName.equals("stb_series_sort_latest")) {
                try {
                    // The latest sort does no sorting; it refills seriesList from the source for
                    // selectedCategory in that source's own order: 0 all items, 1 favourites, 2
                    // history, otherwise a server category.
                    act.seriesList.clear();
                    if (act.selectedCategory == 0) {
                        act.seriesList.addAll(SeriesItem.byId.values());
                    } else if (act.selectedCategory == 1) {
                        // For the favourites row, favouriteIds is rebuilt in the same pass, so ids
                        // of favourites that no longer resolve drop out of it too.
                        ChannelRepository.favouriteIds.clear();
                        for (String fav : act.favouritesStore.getSeriesFavourites()) {
							try {
                                if (fav.startsWith(AppConstants.baseUrl)) {
                                    if(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())) != null){
                                        act.seriesList.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())));
                                        ChannelRepository.favouriteIds.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())).id);
                                    }
                                }
							}catch (Exception e){
							    e.printStackTrace();
                            }
                        }

                    } else if(act.selectedCategory == 2){
                        Vector<String> historyList = act.historyStore.getSeriesHistory();
                        // History is walked from its last entry to its first, so stored entries a,
                        // b, c appear in the grid as c, b, a.
                        for (int ii = historyList.size() - 1; ii >= 0; ii--) {
                            String fav = historyList.get(ii);
                            try{
                                if (fav.startsWith(AppConstants.baseUrl)) {
                                    if (SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())) != null) {
                                        act.seriesList.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())));
                                    }
                                }
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else{
                        // Server categories are offset by three rows: selectedCategory 5 reads
                        // seriesCategories.get(2).
                        act.seriesList.addAll(ChannelRepository.seriesCategories.get(act.selectedCategory-3).seriesMap.values());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } else if (sortName.equals("stb_series_sort_rating")) {
                // The rating, ascending and descending sorts reorder the list that is already
                // shown, in place, with the named comparator; nothing is reloaded.
                Collections.sort(act.seriesList, new TitleComparator());
            } else if (sortName.equals("stb_series_sort_ascending")) {
                Collections.sort(act.seriesList, new ForwardNameComparator());
            } else if (sortName.equals("stb_series_sort_descending")) {
                Collections.sort(act.seriesList, new NameComparator5());
            }
            // This refresh runs after every branch, including the default and unknown names, and
            // setSelection(0) moves the grid back to its first cell.
            act.seriesAdapter.notifyDataSetChanged();
            act.seriesGrid.invalidate();
            act.seriesGrid.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        Log.d("TvSeriesMobileActivity", "onActivityResult req=" + req + ", res=" + res);
        // returning from the series detail screen
        if (req == 7274) {
            try {
                // The detail screen may have changed favourites, so when the favourites row is
                // shown the list itself is rebuilt from the store; in any other view only
                // favouriteIds is rebuilt and the grid redrawn.
                if (showingFavourites) {
                    try {
                        seriesList.clear();
                        ChannelRepository.favouriteIds.clear();
                        for (String fav : favouritesStore.getSeriesFavourites()) {
                            try {
                                if (fav.startsWith(AppConstants.baseUrl)) {
                                    if (SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())) != null) {
                                        seriesList.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())));
                                        ChannelRepository.favouriteIds.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())).id);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        Log.d("TvSeriesMobileActivity", "onClick: " + seriesList.size());
                        seriesAdapter.notifyDataSetChanged();
                        seriesGrid.invalidate();
                        categoryList.clearFocus();
                        try {
                            // The counter restarts at 1 over the new size, so an emptied
                            // favourites list shows "1 / 0".
                            currentPosition = 1;
                            totalCount = seriesList.size();
                            if (channelsCountText != null) {
                                channelsCountText.setText(currentPosition + " / " + totalCount);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    refreshFavourites("yes");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public final void onDestroy() {
        // Set before the queue is stopped so that the next clockUpdater run, which may still be
        // pending, updates the clock once more and then does not post again.
        destroyed = true;
        if (seriesRequestQueue != null) {
            seriesRequestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyboardId, KeyEvent event) {
        // Back finishes the activity, and the event is still passed to the superclass afterwards.
        switch (keyboardId) {
            case KeyEvent.KEYCODE_BACK:
                finish();
                break;
        }
        return super.onKeyDown(keyboardId, event);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read from a boolean resource, so the value depends on the resource qualifiers that match
        // the device.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        Log.d("TvSeriesMobileActivity", "onCreate: " + isTablet + " " + metrics.densityDpi + " " + metrics.density + " " + metrics.widthPixels + " " + metrics.heightPixels);

        setContentView(R.layout.activity_tv_series_mobile);
        // Writes the latest choice into the "stb_sort_Pref" file, which is a different file and
        // key from "stb_series_sort_Pref", the one applySort and the sort dialog read.
        SharedPreferences.Editor editor = getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_latest");
        editor.commit();
        // Both branches keep the screen on and go full screen; the tablet branch also hides the
        // action bar and system UI.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(TvSeriesMobileActivity.this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            // topLayout must be assigned before the Glide request because the target callbacks and
            // the catch block below all write to it.
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // onLoadFailed and onLoadStarted, and the catch below, fall back to
            // colorSettingBackground; onResourceReady applies the loaded drawable as the top bar
            // background.
            Glide.with(this)
                    .load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public final void onLoadFailed(Drawable errorDrawable) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesMobileActivity.this, R.color.colorSettingBackground));
                        }

                        @Override
                        public final void onLoadStarted(Drawable placeholder) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesMobileActivity.this, R.color.colorSettingBackground));
                        }

                        @Override
                        public final void onLoadCleared(Drawable placeholder) {
                        }

                        @Override
                        public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            topLayout.setBackground(resource);
                        }
                    });
        } catch (Exception e) {
            topLayout.setBackgroundColor(ContextCompat.getColor(TvSeriesMobileActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // These detail views are looked up once here and kept in public fields; nothing else in
        // this class writes to them.
        movieNameText = (TextView) findViewById(R.id.movie_name_is);
        genreText = (TextView) findViewById(R.id.genre);
        ageText = (TextView) findViewById(R.id.age);
        yearText = (TextView) findViewById(R.id.year);
        lengthText = (TextView) findViewById(R.id.length);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        directorText = (TextView) findViewById(R.id.director);
        actorsText = (TextView) findViewById(R.id.actors);
        descriptionText = (TextView) findViewById(R.id.description);

        posterImage = (ImageView) findViewById(R.id.poster);


        seriesList.clear();
        // A new history store is made for each activity instance, while the static favourites
        // store is only created when none exists yet.
        historyStore = new HistoryStore(this);
        if (favouritesStore == null) {
            favouritesStore = new FavouriteStore(this);
        }
        // "no" is required here: seriesAdapter and seriesGrid are not set up yet, and "yes" would
        // call notifyDataSetChanged on a null adapter (the outer catch would swallow the failure).
        refreshFavourites("no");

        // Keeps the keyboard closed when the screen opens, even though the layout contains the
        // search field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);


        try {
            dateTimeText = (TextView) findViewById(R.id.vod_date_time);
            Calendar cal = Calendar.getInstance();
            // Shows hours and minutes, a pipe, then the weekday, day, full month name and
            // four-digit year, all in the device's default locale.
            DateFormat sdf = new SimpleDateFormat("HH:mm");
            DateFormat analogDf2 = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            dateTimeText.setText(sdf.format(cal.getTime()) + " | " + analogDf2.format(cal.getTime()));

            // The first clock refresh is scheduled 20 000 ms (20 s) later; clockUpdater then
            // re-posts itself at the same interval.
            Handler h = new Handler();
            h.postDelayed(clockUpdater, 20000);
        } catch (Exception e) {
            e.printStackTrace();
        }


        categoryList = (ListView) findViewById(R.id.cat_list);
        seriesGrid = (GridView) findViewById(R.id.vod_chan_list);
        channelsCountText = (TextView) findViewById(R.id.channels_count);
        // KeyBackListener returns false for every key, so the grid's normal key handling still
        // runs.
        seriesGrid.setOnKeyListener(new KeyBackListener());
        // Links the two lists for D-pad navigation: right from the categories moves focus to the
        // grid, and left from the grid moves it back.
        categoryList.setNextFocusRightId(R.id.vod_chan_list);
        seriesGrid.setNextFocusLeftId(R.id.cat_list);

        categoryList.setAdapter(new CategoryAdapter(TvSeriesMobileActivity.this, ChannelRepository.getSeriesCategoryNames(), 3));
        categoryList.requestFocus();
        int tempound = 3;
        // Row 3 is the first server category, which matches selectedCategory's starting value and
        // the grid fill below; setSelection alone does not fire the item click listener.
        categoryList.setSelection(tempound);

        Button sortButton = (Button) findViewById(R.id.sort_btn);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Builds the sort dialog fresh on each press, so the check state always
                    // reflects the preference as it stands at that moment.
                    final Dialog dialog = new Dialog(TvSeriesMobileActivity.this, android.R.style.Theme_Holo_Dialog);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.sort_option_dialog_tv);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation; //style id
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

					CheckBox default_sort_checkbox = (CheckBox) dialog.findViewById(R.id.p1_checkbox);
                    CheckBox latest_sort_checkbox = (CheckBox) dialog.findViewById(R.id.p2_checkbox);
                    CheckBox rating_sort_checkbox = (CheckBox) dialog.findViewById(R.id.p3_checkbox);
                    CheckBox ascending_sort_checkbox = (CheckBox) dialog.findViewById(R.id.p4_checkbox);
                    CheckBox descending_sort_checkbox = (CheckBox) dialog.findViewById(R.id.p5_checkbox);

                    SharedPreferences settings = getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE);
                    // The saved sort name decides which of the five boxes starts checked; an
                    // unrecognised name leaves all five unchecked.
                    String packageName = settings.getString("stb_series_sort_Pref_name", "stb_series_sort_default");
                    Log.d("TvSeriesMobileActivity", "=>: " + packageName);
                    if (packageName.equals("stb_series_sort_default")) {
                        default_sort_checkbox.setChecked(true);
                    } else if (packageName.equals("stb_series_sort_latest")) {
                        latest_sort_checkbox.setChecked(true);
                    } else if (packageName.equals("stb_series_sort_rating")) {
                        rating_sort_checkbox.setChecked(true);
                    } else if (packageName.equals("stb_series_sort_ascending")) {
                        ascending_sort_checkbox.setChecked(true);
                    } else if (packageName.equals("stb_series_sort_descending")) {
                        descending_sort_checkbox.setChecked(true);
                    }
                    // Each box's listener receives the activity and the other four boxes, so a
                    // choice made in the dialog can reach both the activity and its sibling boxes.
                    default_sort_checkbox.setOnClickListener(new SortDefaultClickListener2(TvSeriesMobileActivity.this, latest_sort_checkbox, rating_sort_checkbox, ascending_sort_checkbox, descending_sort_checkbox));
                    latest_sort_checkbox.setOnClickListener(new SortLatestClickListener2(TvSeriesMobileActivity.this, default_sort_checkbox, rating_sort_checkbox, ascending_sort_checkbox, descending_sort_checkbox));
                    rating_sort_checkbox.setOnClickListener(new SortRatingClickListener2(TvSeriesMobileActivity.this, default_sort_checkbox, latest_sort_checkbox, ascending_sort_checkbox, descending_sort_checkbox));
                    ascending_sort_checkbox.setOnClickListener(new SortAscendingClickListener2(TvSeriesMobileActivity.this, default_sort_checkbox, latest_sort_checkbox, rating_sort_checkbox, descending_sort_checkbox));
                    descending_sort_checkbox.setOnClickListener(new SortOrderClickListener(TvSeriesMobileActivity.this, default_sort_checkbox, latest_sort_checkbox, rating_sort_checkbox, ascending_sort_checkbox));

                    dialog.setCancelable(true);
                    dialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        // The grid starts on server category 0, the same category that row 3 selects, because
        // setSelection above does not run the click handler that would otherwise fill it.
        seriesList.clear();
        SeriesCategory cat = ChannelRepository.seriesCategories.get(0);
        seriesList.addAll(cat.seriesMap.values());
        // The adapter is created once; every later change mutates seriesList and calls
        // notifyDataSetChanged instead of building a new adapter.
        seriesAdapter = new SeriesAdapter(this, R.layout.category_text_item98, seriesList);
        seriesAdapter.notifyDataSetChanged();
        seriesGrid.setAdapter(seriesAdapter);


        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // Stored before the list is refilled so that applySort's latest branch later
                    // reloads the same source.
                    selectedCategory = position;
                    seriesList.clear();
                    // Row 0 lists every series in SeriesItem.byId in the map's own iteration
                    // order, across all categories.
                    if (position == 0) {
                        inHistory = false;
                        showingFavourites = false;
                        seriesList.addAll(SeriesItem.byId.values());
                        seriesAdapter.notifyDataSetChanged();
                        seriesGrid.invalidate();
                        seriesGrid.setSelection(0);
                    } else if (position == 1) {
                        ChannelRepository.favouriteIds.clear();
                        inHistory = false;
                        showingFavourites = true;
                        // Favourites are stored as AppConstants.baseUrl followed by the series id,
                        // and entries saved under another server URL are skipped. With a
                        // 20-character URL, substring(20) yields the bare id that is looked up in
                        // seriesById. Ids no longer known are left out, and favouriteIds is
                        // rebuilt in the same pass.
                        for (String fav : favouritesStore.getSeriesFavourites()) {
                            try {
                                if (fav.startsWith(AppConstants.baseUrl)) {
                                    if (SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())) != null) {
                                        seriesList.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())));
                                        ChannelRepository.favouriteIds.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())).id);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        seriesAdapter.notifyDataSetChanged();
                        seriesGrid.invalidate();
                        seriesGrid.setSelection(0);
                    } else if (position == 2) {
                        // The history row sets inHistory so that a long press offers "delete from
                        // history"; the list is filled newest-last-stored first, like applySort.
                        inHistory = true;
                        showingFavourites = false;
                        Vector<String> historyList = historyStore.getSeriesHistory();
                        for (int ii = historyList.size() - 1; ii >= 0; ii--) {
                            String fav = historyList.get(ii);
                            try {
                                if (fav.startsWith(AppConstants.baseUrl)) {
                                    if (SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())) != null) {
                                        seriesList.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())));
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        seriesAdapter.notifyDataSetChanged();
                        seriesGrid.invalidate();
                        seriesGrid.setSelection(0);
                    } else {
                        inHistory = false;
                        showingFavourites = false;
                        // Rows from 3 upward map to seriesCategories at position - 3; position 3
                        // gives index 0.
                        SeriesCategory cat = ChannelRepository.seriesCategories.get(position - 3);
                        seriesList.addAll(cat.seriesMap.values());
                        seriesAdapter.notifyDataSetChanged();
                        seriesGrid.invalidate();
                        seriesGrid.setSelection(0);
                    }

                    try {
                        // Every branch ends with the counter reset to "1 / size".
                        currentPosition = 1;
                        totalCount = seriesList.size();
                        if (channelsCountText != null) {
                            channelsCountText.setText(currentPosition + " / " + totalCount);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // Moving the category selection clears a long press left pending, so the next
                    // grid click opens the detail screen again.
                    itemLongPressed = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        seriesGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                try {
                    // A long press returns false, so the item click may follow it; this guard
                    // keeps that click from opening the detail screen.
                    if (itemLongPressed) {
                        return;
                    }
                    SeriesItem selected = seriesList.get(position);
                    // Copies the chosen item's fields into extras for the detail activity,
                    // including the id under "series_stream_id".
                    Intent detailsIntent = new Intent(TvSeriesMobileActivity.this, TvSeriesMobileDetailActivity.class);
                    detailsIntent.putExtra("seriesName", selected.name);
                    detailsIntent.putExtra("seriesImage", selected.image);
                    detailsIntent.putExtra("releaseDate", selected.releaseDate);
                    detailsIntent.putExtra("seriesRating", selected.rating);
                    detailsIntent.putExtra("youtube", selected.youtube);
                    detailsIntent.putExtra("series_stream_id", selected.id);
                    // Started for a result so that onActivityResult can reload favourites after
                    // the detail screen closes.
                    startActivityForResult(detailsIntent, 7274);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        seriesGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView< ?> parent, View view, int position, long l) {
                // Set before anything else; if the item is null, the method returns without a
                // dialog and the flag stays set until a category is selected.
                itemLongPressed = true;
                final SeriesItem item = (SeriesItem) seriesList.get(position);
                Dialog dialog;
                // In the history view the dialog only removes entries; in any other view it adds
                // or removes favourites.
                if (inHistory) {
                    if (item == null) {
                        return false;
                    }
                    LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.app_history_dialog, null);
                    dialog = new Dialog(TvSeriesMobileActivity.this);

                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialoglayout);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final TextView historyText = (TextView) dialoglayout.findViewById(R.id.history_text);
                    final Button okayButton = (Button) dialoglayout.findViewById(R.id.dialog_yes);
                    Button cancelButton = (Button) dialoglayout.findViewById(R.id.dialog_no);
                    // Not cancelable, so only its two buttons close it, and both clear
                    // itemLongPressed.
                    dialog.setCancelable(false);
                    String seriesname = item.name;
                    historyText.setText(getResources().getString(R.string.do_you_want_to_delete) + seriesname + getResources().getString(R.string.from_history));

                    final Dialog finalDialog = dialog;
                    okayButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                // History entries use the same baseUrl-plus-id form as favourites,
                                // so the key must be rebuilt that way for the removal to match.
                                historyStore.removeSeriesHistory(AppConstants.baseUrl + item.id);
                                seriesList.clear();
                                Vector<String> historyList = historyStore.getSeriesHistory();
                                // After the removal the history list is rebuilt in the same
                                // reversed order as when the row was opened.
                                for (int ii = historyList.size() - 1; ii >= 0; ii--) {
                                    String fav = historyList.get(ii);
                                    try {
                                        if (fav.startsWith(AppConstants.baseUrl)) {
                                            if (SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())) != null) {
                                                seriesList.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())));
                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                seriesAdapter.notifyDataSetChanged();
                                seriesGrid.invalidate();
                                categoryList.clearFocus();
                                try {
                                    currentPosition = 1;
                                    totalCount = seriesList.size();
                                    if (channelsCountText != null) {
                                        channelsCountText.setText(currentPosition + " / " + totalCount);
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                itemLongPressed = false;
                                if (finalDialog != null && finalDialog.isShowing())
                                    finalDialog.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                    final Dialog finalDialog1 = dialog;
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            try {
                                itemLongPressed = false;
                                if (finalDialog1 != null && finalDialog1.isShowing())
                                    finalDialog1.dismiss();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } else {
                    if (item == null) {
                        return false;
                    }
                    LayoutInflater inflater = (LayoutInflater) getLayoutInflater();
                    View dialoglayout = inflater.inflate(R.layout.app_fav_dialog, null);
                    dialog = new Dialog(TvSeriesMobileActivity.this);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(dialoglayout);
                    try {
                        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final TextView favText = (TextView) dialoglayout.findViewById(R.id.fav_text);
                    final Button okayButton = (Button) dialoglayout.findViewById(R.id.dialog_okay);
                    Button cancelButton = (Button) dialoglayout.findViewById(R.id.dialog_cancel);
                    // Stored in a field because the okay handlers below read selectedSeriesId when
                    // they run.
                    selectedSeriesId = item.id;
                    // Captures whether the favourites row is shown when the dialog opens, which
                    // fixes the wording and the handler for this dialog.
                    final boolean b = showingFavourites;
                    dialog.setCancelable(false);
                    if (b) {
                        favText.setText(getResources().getString(R.string.do_you_want_to_remove) + item.name + getResources().getString(R.string.from_favourites));
                        okayButton.setText(getResources().getString(R.string.remove));
                        final Dialog finalDialog = dialog;
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // Inside the favourites view, removal also rebuilds seriesList
                                    // and favouriteIds at once, so the removed series disappears
                                    // from the grid.
                                    favouritesStore.removeSeriesFavourite(AppConstants.baseUrl + selectedSeriesId);
                                    seriesList.clear();
                                    ChannelRepository.favouriteIds.clear();
                                    for (String fav : favouritesStore.getSeriesFavourites()) {
                                        try {
                                            if (fav.startsWith(AppConstants.baseUrl)) {
                                                if (SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())) != null) {
                                                    seriesList.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())));
                                                    ChannelRepository.favouriteIds.add(SeriesItem.byId.get(fav.substring(AppConstants.baseUrl.length())).id);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    Log.d("TvSeriesMobileActivity", "onClick: " + seriesList.size());
                                    seriesAdapter.notifyDataSetChanged();
                                    seriesGrid.invalidate();
                                    categoryList.clearFocus();

                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                    try {
                                        currentPosition = 1;
                                        totalCount = seriesList.size();
                                        if (channelsCountText != null) {
                                            channelsCountText.setText(currentPosition + " / " + totalCount);
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // Runs even when the removal threw, so a failed removal still
                                // closes the dialog and clears the flag.
                                itemLongPressed = false;
                                if (finalDialog.isShowing()) finalDialog.dismiss();
                            }
                        });

                        final Dialog finalDialog1 = dialog;
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    itemLongPressed = false;
                                    if (finalDialog1.isShowing()) finalDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        Vector<String> favList = favouritesStore.getSeriesFavourites();
                        // Whether baseUrl plus the id is already among the favourites, as
                        // LogHelper.listContains reports, decides between remove and add wording.
                        if (LogHelper.listContains(new StringBuilder().append(AppConstants.baseUrl), selectedSeriesId, favList)) {
                            favText.setText(getResources().getString(R.string.do_you_want_to_remove) + item.name + getResources().getString(R.string.from_favourites));
                            okayButton.setText(getResources().getString(R.string.remove));
                        } else {
                            favText.setText(getResources().getString(R.string.do_you_want_to_add) + item.name + getResources().getString(R.string.to_favourite));
                            okayButton.setText(getResources().getString(R.string.add));
                        }
                        final Dialog finalDialog = dialog;
                        okayButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Membership is checked again at click time and not taken from the
                                // wording chosen above, so the button toggles against the store as
                                // it is at that moment.
                                Vector<String> favList = favouritesStore.getSeriesFavourites();
                                if (LogHelper.listContains(new StringBuilder().append(AppConstants.baseUrl), selectedSeriesId, favList)) {
                                    favouritesStore.removeSeriesFavourite(AppConstants.baseUrl + selectedSeriesId);
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                } else {
                                    favouritesStore.addSeriesFavourite(AppConstants.baseUrl + selectedSeriesId);
                                    Toast.makeText(getBaseContext(), getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                                }
                                // "yes" rebuilds favouriteIds and redraws the grid; seriesList
                                // itself is untouched because this view is not the favourites
                                // list.
                                refreshFavourites("yes");
                                itemLongPressed = false;
                                if (finalDialog.isShowing()) finalDialog.dismiss();
                            }
                        });

                        final Dialog finalDialog1 = dialog;
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    itemLongPressed = false;
                                    if (finalDialog1.isShowing()) finalDialog1.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
                dialog.show();
                // Returning false leaves the long click unconsumed, which is why itemLongPressed
                // exists.
                return false;
            }
        });

        seriesGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                try {
                    // Runs on focus or D-pad selection, not only on taps, so moving through the
                    // grid queues one series-info request per selected cell.
                    SeriesItem selected = seriesList.get(position);
                    if(selected != null){
						try {
                            // A fresh map is built on each selection, so no parameter from an
                            // earlier selection is carried over.
                            requestParams = new HashMap<String, String>();
						    requestParams.clear();
                            requestParams.put("username", AppConstants.username);
                            requestParams.put("password", AppConstants.password);
                            requestParams.put("action", "get_series_info");
                            requestParams.put("series_id", selected.id);
                            // Called only after requestParams holds the selected id, since
                            // fetchSeriesInfo builds its request from this activity.
                            fetchSeriesInfo(TvSeriesMobileActivity.this);
						}catch (Exception e){
						    e.printStackTrace();
                        }
                    }
                    try {
                        // Position is zero-based: the fourth cell gives currentPosition 4 and
                        // shows "4 / totalCount".
                        currentPosition = position+1;
                        if (channelsCountText != null) {
                            channelsCountText.setText(currentPosition + " / " + totalCount);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView< ?> adapterView) {

            }
        });

        searchEdit = (EditText) findViewById(R.id.search_et);
        searchButton = (ImageButton) findViewById(R.id.movie_drama_search_button);
        LinearLayout searchDialog = (LinearLayout) findViewById(R.id.search_dialog);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field shows a short message and leaves the grid unchanged.
                if (searchEdit != null && InputValidator.isEmpty(searchEdit)) {
                    Toast.makeText(TvSeriesMobileActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    return;
                }
                String name = searchEdit.getText().toString().trim();
                String srchName = name;
                // If trimming leaves nothing, the method returns without a message and the grid
                // stays as it was.
                if (srchName.length() == 0) {
                    return;
                }
                seriesList.clear();
                // Search results are treated as a plain list, so a long press afterwards offers
                // the add/remove favourite dialog.
                inHistory = false;
                showingFavourites = false;
                // Matches are case-insensitive substring matches across every known series: the
                // query "ab" matches a name "Abc".
                for (SeriesItem seriesitem : SeriesItem.byId.values()) {
                    if (seriesitem.name.toLowerCase().contains(srchName.toLowerCase())) {
                        seriesList.add(seriesitem);
                    }
                }
                seriesAdapter.notifyDataSetChanged();
                try {
                    currentPosition = 1;
                    totalCount = seriesList.size();
                    if (channelsCountText != null) {
                        channelsCountText.setText(currentPosition + " / " + totalCount);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Redraws the clock text, then posts itself again 20 s later unless destroyed is set; each run
     * uses a new Handler on the current thread.
     */
    public Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar cal = Calendar.getInstance();
                DateFormat sdf = new SimpleDateFormat("HH:mm");
                DateFormat analogDf2 = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
                if (dateTimeText != null) {
                    dateTimeText.setText(sdf.format(cal.getTime()) + " | " + analogDf2.format(cal.getTime()));
                }
                if (!destroyed)
                    new Handler().postDelayed(clockUpdater, 20000);
            } catch (Exception e) {
                // Any failure ends the chain, because the re-post comes after the text update
                // inside the same try.
                Log.d("Orin", "Exception in setTime");
            }
        }
    };

    /**
     * Rebuilds ChannelRepository.favouriteIds from the stored favourites, keeping only entries
     * under the current baseUrl whose id still resolves in SeriesItem.byId.
     */
    public final void refreshFavourites(String parentCall) {
        try {
            // With no store, favouriteIds is neither cleared nor refilled.
            if (favouritesStore != null) {
                ChannelRepository.favouriteIds.clear();
                for (String favString : favouritesStore.getSeriesFavourites()) {
                    try {
                        if (favString.startsWith(AppConstants.baseUrl)) {
							SeriesItem selectedSeries = SeriesItem.byId.get(favString
                                    .substring(AppConstants.baseUrl.length()));
                            if (selectedSeries != null) {
                                ChannelRepository.favouriteIds
                                        .add(selectedSeries.id);
                            }
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
            // Compared ignoring case, so "YES" also redraws; any other value only rebuilds the
            // ids, which is what onCreate needs before the adapter exists.
            if (parentCall.equalsIgnoreCase("yes")) {
                Log.d("TvSeriesMobileActivity", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteIds.size());
                seriesAdapter.notifyDataSetChanged();
                seriesGrid.invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
