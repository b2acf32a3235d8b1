/*
 * Shows movie categories from ChannelRepository.m3uMovieCategories in a left list and their
 * channels in a grid. The list starts with two extra rows for favourites and history, so list
 * position p maps to category p - 2. Two vectors are kept: allItems holds the channels loaded for
 * the current panel, and items holds what the grid adapter displays, narrowed by search and
 * ordered by the saved sort option. Favourites and history are stored as favouritePrefix plus a
 * channel name and resolved back through Channel.channelsById, and ChannelRepository.favouriteIds
 * is rebuilt from them. Tapping a movie records history and starts a player chosen from
 * preferences, and onActivityResult reloads favourites when that player returns.
 */
package dallafen.frisian.istar.M3uVod;

import static app.handlers.AppConstants.favouritePrefix;

import util.InputValidator;
import util.LogHelper;

import movies.MovieGridAdapter;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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

import sorting.AscendingSortListener;
import sorting.DefaultSortListener;
import sorting.DescendingSortListener;

import model.Channel;
import app.livetv.Category;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Objects;
import java.util.Vector;

import app.adapter.CategoryAdapter;

import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;

import dallafen.frisian.istar.ExoMoviesMobilePlayerActivity;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.IjkMoviesMobilePlayerActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.VlcMoviesMobileActivity;

public class M3uMoviesMobileActivity extends AppCompatActivity {
    /**
     * Gets its background from a drawable that Glide loads in onCreate, with a solid colour shown
     * while loading or on failure.
     */
    public RelativeLayout topLayout;
    /**
     * dateTimeView is refreshed by clockTask; channelsCountView shows "selectedPosition / count",
     * for example "1 / 12" after a 12-item panel is loaded.
     */
    public TextView dateTimeView, channelsCountView;
    public ListView categoryList;
    public GridView movieGrid;
    /**
     * Every reload of items sets selectedPosition to 1 and count to items.size(), even when the
     * list is empty, which gives "1 / 0".
     */
    public int count, selectedPosition = 0;
    /**
     * Last clicked category-list position, counting the favourites and history rows, passed to the
     * player as the "catIndex" extra.
     */
    public int catIndex;
    /**
     * showingHistory picks the delete-from-history dialog on long-press, and inFavourites makes
     * long-press offer only removal and makes onActivityResult rebuild the grid. longPressed is
     * set by a long-press and cleared by the dialog buttons or a category-list selection, and
     * while set it blocks grid clicks.
     */
    public boolean showingHistory = false, longPressed = false, inFavourites = false;
    /**
     * Created over items in onCreate; the code changes items in place and then calls
     * notifyDataSetChanged to redraw the grid.
     */
    public MovieGridAdapter movieAdapter;
    /**
     * Name of the long-pressed channel, stored so the favourite dialog's button handlers can read
     * it when they run.
     */
    public String selectedId = "";
    /**
     * Static, so it is shared by every instance of this activity and is created only by the first
     * onCreate that finds it null.
     */
    public static FavouriteStore favourites;
    /**
     * A new store is created on every onCreate.
     */
    public HistoryStore history;
    public ImageButton searchBtn;
    public EditText searchEt;
    /**
     * What the grid shows: the current panel after search filtering and, for real categories,
     * sorting.
     */
    public Vector<Channel> items = new Vector<>();
    /**
     * Unfiltered copy of the current panel; search always filters from here, so each search starts
     * from the full panel rather than the previous results.
     */
    public Vector<Channel> allItems = new Vector<>();
    /**
     * Read from the R.bool.isTablet resource; decides which window flags onCreate applies.
     */
    public boolean isTablet;
    /**
     * Set in onDestroy so clockTask stops posting itself.
     */
    public boolean destroyed;

    /**
     * Runs when a player started by startPlayer returns. In the favourites panel it rebuilds
     * items, allItems and favouriteIds from storage; in any other panel it only rebuilds
     * favouriteIds and redraws the grid. Other request codes are ignored.
     */
    @Override
    public final void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);

        LogHelper.logPair("onActivityResult req=", req, ", res=", res, "M3uMoviesMobileActivity");

        // Results for request code 7274 are handled here: startPlayer launches the players with it,
        // so favourites and progress are refreshed after playback.
        if (req == 7274) {
            try {
                // Only the favourites panel lists favourites as grid rows, so only here does the
                // row set itself need reloading; other panels keep their rows.
                if (inFavourites) {
                    // Without a store there is nothing to reload, and the lists are left as they
                    // were.
                    if (favourites == null) return;

                    items.clear();
                    allItems.clear();
                    // Cleared together with the two lists so the favourite names always match the
                    // rows shown.
                    ChannelRepository.favouriteIds.clear();

                    Vector<String> favChIds = favourites.getVodFavourites();
                    for (String id : favChIds) {
                        try {
                            // Stored ids carry favouritePrefix. The prefix is stripped before the
                            // channelsById lookup, and ids with no loaded channel are skipped, so
                            // the list can be shorter than the stored favourites.
                            if (id.startsWith(favouritePrefix) == true) {
                                if (Channel.channelsById.get(id.substring(favouritePrefix.length())) != null) {
                                    items.add(Channel.channelsById.get(id.substring(favouritePrefix.length())));
                                    allItems.add(Channel.channelsById.get(id.substring(favouritePrefix.length())));
                                    ChannelRepository.favouriteIds.add(Channel.channelsById.get(id.substring(favouritePrefix.length())).name);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    // The adapter is notified only after all rows are added, so the grid redraws
                    // once.
                    movieAdapter.notifyDataSetChanged();
                    movieGrid.invalidate();
                    categoryList.clearFocus();

                    try {
                        // After reload the counter restarts at the first item; three resolved
                        // favourites show "1 / 3".
                        selectedPosition = 1;
                        count = items.size();
                        if (channelsCountView != null) {
                            channelsCountView.setText(selectedPosition + " / " + count);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    try {
                        // "yes" makes refreshFavourites also notify the adapter, so the grid
                        // redraws with the new favourite set.
                        refreshFavourites("yes");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Wraps the incoming context with LocaleContextWrapper before the base class attaches it, so
     * this activity's resources come through the wrapped context.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    /**
     * Builds the screen: window flags, clock, favourite and history stores, the category list, the
     * grid filled with the first category, and every listener. The grid's first content is
     * category index 0, matching list selection 2.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before any window setup, since the tablet and phone branches below set different
        // flags.
        isTablet = getResources().getBoolean(R.bool.isTablet);

        setContentView(R.layout.activity_m3u_movies_mobile);

        try {
            topLayout = findViewById(R.id.top_relative_layout);

            // Glide loads asynchronously; onLoadStarted and onLoadFailed show the solid colour,
            // and onResourceReady swaps in the drawable.
            Glide.with(this)
                    .load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            topLayout.setBackground(resource);
                        }
                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(M3uMoviesMobileActivity.this, R.color.colorSettingBackground));
                        }
                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(M3uMoviesMobileActivity.this, R.color.colorSettingBackground));
                        }
                        // Left empty, so clearing the load keeps whatever background was last set.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {
                        }
                    });
        } catch (Exception ex) {
            // Used when starting the Glide load throws, so the header still gets the solid colour.
            topLayout.setBackgroundColor(ContextCompat.getColor(M3uMoviesMobileActivity.this, R.color.colorSettingBackground));
            ex.printStackTrace();
        }

        TextView movieNameIs = findViewById(R.id.movie_name_is);
        TextView genre = findViewById(R.id.genre);
        TextView age = findViewById(R.id.age);
        TextView year = findViewById(R.id.year);
        TextView length = findViewById(R.id.length);
        RatingBar ratingBar = findViewById(R.id.rating_bar);
        TextView director = findViewById(R.id.director);
        TextView actors = findViewById(R.id.actors);
        TextView description = findViewById(R.id.description);
        ImageView poster = findViewById(R.id.poster);

        items.clear();
        allItems.clear();

        // Both branches keep the screen on and go fullscreen; tablets also hide the action bar and
        // call HomeActivity.hideSystemUi.
        if(isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);

            ActionBar actionBar = getActionBar();
            if(actionBar != null) actionBar.hide();

            HomeActivity.hideSystemUi(M3uMoviesMobileActivity.this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }


        // The label reads time as HH:mm, a bar, then weekday, day, month name and year, formatted
        // with the default locale.
        try {
            dateTimeView = findViewById(R.id.vod_date_time);
            Calendar cal = Calendar.getInstance();
            DateFormat dt1 = new SimpleDateFormat("HH:mm");
            DateFormat dt2 = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            dateTimeView.setText(dt1.format(cal.getTime()) + " | " + dt2.format(cal.getTime()));
            Handler responseTimeHandler = new Handler();
            // Only the first refresh is scheduled here, 20 seconds out; clockTask then reposts
            // itself.
            responseTimeHandler.postDelayed(clockTask, 20000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Keeps the soft keyboard hidden when the screen opens, although the search field exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Reuses the static store if an earlier instance already created it.
        if (favourites == null) {
            favourites = new FavouriteStore(this);
        }
        history = new HistoryStore(this);

        // Must be "no" here: movieAdapter is not created until further down, and "yes" would
        // notify it.
        refreshFavourites("no");

        categoryList = findViewById(R.id.cat_list);
        movieGrid = findViewById(R.id.vod_chan_list);
        channelsCountView = findViewById(R.id.channels_count);

        // D-pad focus moves right from the category list to the grid and left back again.
        categoryList.setNextFocusRightId(R.id.vod_chan_list);
        movieGrid.setNextFocusLeftId(R.id.cat_list);

        // Selecting row 2 highlights the first real category, the one the grid is filled with
        // below, because rows 0 and 1 are favourites and history.
        categoryList.setAdapter(new CategoryAdapter(this, ChannelRepository.getNames(ChannelRepository.m3uMovieCategories), 2 ));
        categoryList.requestFocus();
        categoryList.setSelection(2);

        // Cleared again so the default load below starts from empty lists.
        items.clear();
        allItems.clear();

        // Fill default items list which will be shown
        Category vodCategory = ChannelRepository.m3uMovieCategories.get(0);
        // The list must hold at least one category, since this get(0) is outside any try and would
        // throw during onCreate.
        items.addAll(vodCategory.channels);
        allItems.addAll(vodCategory.channels);

        // false because the adapter does not exist yet; the sorted items are handed to the adapter
        // right after.
        sortItems(false);

        // The adapter works on items, so every later change to items shows after
        // notifyDataSetChanged.
        movieAdapter = new MovieGridAdapter(this, R.layout.category_text_item96, items);
        movieAdapter.notifyDataSetChanged();

        movieGrid.setAdapter(movieAdapter);

        // Reloads the grid for the tapped row: 0 gives favourites, 1 gives history, and any higher
        // row gives category position - 2. Both lists are cleared first, so a failure part way
        // leaves a partial or empty grid.
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                try {
                    items.clear();
                    allItems.clear();
                    catIndex = position;

                    if (position == 0) {                    // favourite is clicked
                        // Rebuilt with the rows, so the favourite-name list matches the favourites
                        // panel.
                        ChannelRepository.favouriteIds.clear();

                        showingHistory = false;
                        inFavourites = true;
                        // Favourites keep their stored order and are not sorted; entries that
                        // resolve to no loaded channel are skipped.
                        Vector<String> favChIds = favourites.getVodFavourites();
                        for (String id : favChIds) {
                            try {
                                    if (id.startsWith(favouritePrefix) == true) {
                                        if (Channel.channelsById.get(id.substring(favouritePrefix.length())) != null) {
                                            items.add(Channel.channelsById.get(id.substring(favouritePrefix.length())));
                                            allItems.add(Channel.channelsById.get(id.substring(favouritePrefix.length())));
                                            ChannelRepository.favouriteIds.add(Channel.channelsById.get(id.substring(favouritePrefix.length())).name);
                                        }
                                    }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        movieAdapter.notifyDataSetChanged();
                        movieGrid.invalidate();
                    }
                    else if (position == 1) {   /*for history */
                        // Sets the flag that makes a long-press offer deletion from history
                        // instead of the favourite dialog.
                        showingHistory = true;
                        inFavourites = false;

                        try {
                            Vector<String> histIds = history.getVodHistory();
                            // Walks the stored history from last to first, so stored [A, B, C]
                            // shows as C, B, A.
                            for (int i = histIds.size() - 1; i >= 0; i--) {
                                String id = histIds.get(i);
                                if (id.startsWith(favouritePrefix) == true) {
                                    if (Channel.channelsById.get(id.substring(favouritePrefix.length())) != null) {
                                        items.add(Channel.channelsById.get(id.substring(favouritePrefix.length())));
                                        allItems.add(Channel.channelsById.get(id.substring(favouritePrefix.length())));
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        movieAdapter.notifyDataSetChanged();
                        movieGrid.invalidate();
                    }
                    else {
                        showingHistory = false;
                        inFavourites = false;

                        Category catVod = ChannelRepository.m3uMovieCategories.get(position - 2);    // -2 = Favorites & Recents
                        // For example position 2 loads category 0 and position 5 loads category 3.
                        items.addAll(catVod.channels);
                        allItems.addAll(catVod.channels);
                        // Only real categories get the saved sort; true also notifies the adapter
                        // and moves the grid to its first item.
                        sortItems(true);
                    }

                    // Every branch scrolls the grid back to the first item.
                    movieGrid.setSelection(0);

                    try {
                        // Counter restarts at the first item with the new size.
                        selectedPosition = 1;
                        count = items.size();
                        if (channelsCountView != null) {
                            channelsCountView.setText(selectedPosition + " / " + count);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Any selection change in the category list clears longPressed, so moving focus there also
        // unblocks grid clicks.
        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    longPressed = false;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

        // Starts playback of the tapped movie through startPlayer, passing its index in items.
        movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                try {
                    // A long-press dialog is pending, so the click that can follow it must not
                    // start playback.
                    if (longPressed) return;

                    // The position indexes items, the same vector the adapter shows, so it matches
                    // the visible row.
                    Channel ch = items.get(position);
                    if (null != ch) {
                        startPlayer(M3uMoviesMobileActivity.this, ch, position);
                    } else {
                        Toast.makeText(M3uMoviesMobileActivity.this, "Play Error...", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        // Opens a confirmation dialog for the pressed movie: delete-from-history in the history
        // panel, remove-only in the favourites panel, or add/remove elsewhere depending on whether
        // the movie is already a favourite.
        movieGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                longPressed = true;     // movie click will not listen now
                // The history panel gets its own dialog; every other panel gets the favourite
                // dialog.
                if (showingHistory) {
                    final Channel ch = items.get(position);
                    if (null != ch) {
                        final Dialog vodHistoryDialog = new Dialog(M3uMoviesMobileActivity.this);
                        LayoutInflater layoutInflater = getLayoutInflater();
                        @SuppressLint("InflateParams") View dlgView = layoutInflater.inflate(R.layout.app_history_dialog,
                                null);
                        vodHistoryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        vodHistoryDialog.setContentView(dlgView);
                        try {
                            vodHistoryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TextView header = dlgView.findViewById(R.id.history_text);
                        Button okBtn = dlgView.findViewById(R.id.dialog_yes);
                        Button cancelBtn = dlgView.findViewById(R.id.dialog_no);

                        // Not cancelable, so only the two buttons close it, and those are what
                        // clear longPressed.
                        vodHistoryDialog.setCancelable(false);

                        header.setText("Do you want to delete " + ch.name + " from history?");
                        okBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                try {
                                    // The key matches the one recordHistory stores:
                                    // favouritePrefix plus the channel name.
                                    history.removeVodHistory(favouritePrefix + ch.name);   // Remove it from History

                                    items.clear();
                                    allItems.clear();

                                    Vector<String> histIds = history.getVodHistory();       // again pick them from repository
                                    // Same reverse walk as the history row, so the reloaded panel
                                    // keeps the newest-stored-last order reversed.
                                    for (int i = histIds.size() - 1; i >= 0; i--) {
                                        String ids = histIds.get(i);
                                        if (ids.startsWith(favouritePrefix) == true) {
                                            if (Channel.channelsById.get(ids.substring(favouritePrefix.length())) != null) {
                                                items.add(Channel.channelsById.get(ids.substring(favouritePrefix.length())));
                                                allItems.add(Channel.channelsById.get(ids.substring(favouritePrefix.length())));
                                            }
                                        }
                                    }

                                    movieAdapter.notifyDataSetChanged();
                                    movieGrid.invalidate();;
                                    // Focus is taken off the category list so it stays in the grid
                                    // after the reload.
                                    categoryList.clearFocus();

                                    try {
                                        selectedPosition = 1;
                                        count = items.size();
                                        if (channelsCountView != null) {
                                            channelsCountView.setText(selectedPosition + " / " + count);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }


                                    // Clears the block on grid clicks before the dialog closes.
                                    longPressed = false;
                                    if (vodHistoryDialog != null && vodHistoryDialog.isShowing()) {
                                        vodHistoryDialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        cancelBtn.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                try {
                                    longPressed = false;
                                    if (vodHistoryDialog != null && vodHistoryDialog.isShowing()) {
                                        vodHistoryDialog.dismiss();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        });

                        vodHistoryDialog.show();

                    }
                } else {
                    // The favourite dialog; its wording and action depend on inFavourites and on
                    // the current favourite state.
                    final Channel ch = items.get(position);
                    if (null != ch) {
                        final Dialog vodFavDialog = new Dialog(M3uMoviesMobileActivity.this);
                        LayoutInflater layoutInflater = getLayoutInflater();
                        @SuppressLint("InflateParams")
                        View dlgView = layoutInflater.inflate(R.layout.app_fav_dialog, null);
                        vodFavDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        vodFavDialog.setContentView(dlgView);
                        try {
                            vodFavDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        TextView header = dlgView.findViewById(R.id.fav_text);
                        Button okBtn = dlgView.findViewById(R.id.dialog_okay);
                        Button cancelBtn = dlgView.findViewById(R.id.dialog_cancel);

                        // Kept in a field because the button handlers run later and read it then.
                        selectedId = ch.name;
                        if (inFavourites) { //Means its favourite panel
                            // Not cancelable, so Remove or Cancel must close it and clear
                            // longPressed.
                            vodFavDialog.setCancelable(false);
                            header.setText("Do you want to remove " + ch.name + " from Favorite?");
                            okBtn.setText("Remove");
                            okBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {

                                    favourites.removeVodFavourite( favouritePrefix + selectedId);   // Remove it from Favourite

                                    items.clear();
                                    allItems.clear();
                                    // Favourite rows and favouriteIds are rebuilt together from
                                    // storage after the removal.
                                    ChannelRepository.favouriteIds.clear();
                                    Vector<String> favChIds = favourites.getVodFavourites();

                                    for (String id : favChIds) { // again pick them from repository
                                        try {
                                            if (id.startsWith(favouritePrefix) == true) {
                                                if (Channel.channelsById.get(id.substring(favouritePrefix.length())) != null) {
                                                    items.add(Channel.channelsById.get(id.substring(favouritePrefix.length())));
                                                    allItems.add(Channel.channelsById.get(id.substring(favouritePrefix.length())));
                                                    ChannelRepository.favouriteIds.add(Channel.channelsById.get(id.substring(favouritePrefix.length())).name);
                                                }
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    Log.d("M3uMoviesMobileActivity", "onClick: " + items.size());

                                    movieAdapter.notifyDataSetChanged();
                                    movieGrid.invalidate();
                                    categoryList.clearFocus();

                                    // Shown after the reload, with getBaseContext as the toast
                                    // context.
                                    Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();

                                    try {
                                        selectedPosition = 1;
                                        count = items.size();
                                        if (channelsCountView != null) {
                                            channelsCountView.setText(selectedPosition + " / " + count);
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }

                                    // Clears the click block and closes the dialog once the reload
                                    // is done.
                                    longPressed = false;
                                    if (vodFavDialog != null && vodFavDialog.isShowing()) {
                                        vodFavDialog.dismiss();
                                    }
                                }
                            });

                            // Cancel changes nothing except clearing the click block and closing
                            // the dialog.
                            cancelBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        longPressed = false;
                                        if (vodFavDialog != null && vodFavDialog.isShowing()) {
                                            vodFavDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        } else { //not a favourite panel list
                            // Outside the favourites panel the current favourite state decides the
                            // wording: Remove for a favourite, Add otherwise.
                            Vector<String> favChIds = favourites.getVodFavourites();
                            // Uses LogHelper.listContains with the prefix, the pressed name and
                            // the stored list to choose the header text and button label.
                            boolean isFav = LogHelper.listContains(new StringBuilder().append(favouritePrefix), selectedId, favChIds);
                            if (isFav) {
                                vodFavDialog.setCancelable(false);
                                header.setText("Do you want to remove " + ch.name + " from Favourite?");
                                okBtn.setText("Remove");
                            } else {
                                vodFavDialog.setCancelable(false);
                                header.setText("Do you want to add " + ch.name + " to Favourite?");
                                okBtn.setText("Add");
                            }

                            okBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    // Re-reads storage at click time and checks again, so the
                                    // action follows the stored state rather than the label shown
                                    // when the dialog opened.
                                    Vector<String> vFav = favourites.getVodFavourites();
                                    String id = favouritePrefix + selectedId;

                                    boolean isFav = LogHelper.listContains(new StringBuilder().append(favouritePrefix), selectedId, vFav);
                                    if (isFav) {
                                        favourites.removeVodFavourite(id);

                                        Toast.makeText(getBaseContext(), "Removed From Favorites.", Toast.LENGTH_LONG).show();
                                    } else {
                                        favourites.addVodFavourite(id);

                                        Toast.makeText(getBaseContext(), "Added To Favorites.", Toast.LENGTH_LONG).show();
                                    }

                                    // Only favouriteIds and the grid redraw change here; items
                                    // keeps the category rows, since this panel is not the
                                    // favourites list.
                                    refreshFavourites("yes");
                                    longPressed = false;
                                    if (vodFavDialog != null && vodFavDialog.isShowing()) {
                                        vodFavDialog.dismiss();
                                    }
                                }
                            });
                            // Cancel only clears the click block and closes the dialog.
                            cancelBtn.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View arg0) {
                                    try {
                                        longPressed = false;
                                        if (vodFavDialog != null && vodFavDialog.isShowing()) {
                                            vodFavDialog.dismiss();
                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    }
                                }
                            });
                        }

                        vodFavDialog.show();
                    }
                }

                // Returning false leaves the long click unconsumed, so the grid may still deliver
                // an item click afterwards; longPressed is what stops that click from starting
                // playback.
                return false;
            }
        });

        // Grid selection changes are ignored.
        movieGrid.setOnItemSelectedListener(new ItemSelectedListener());

        Button sortBtn = findViewById(R.id.sort_btn);
        // Opens a dialog with three checkboxes for default, A to Z and Z to A, ticking the one
        // that matches the saved option.
        sortBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog mSortOptionDialog = new Dialog(M3uMoviesMobileActivity.this, android.R.style.Theme_Holo_Dialog);
                    mSortOptionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    mSortOptionDialog.setContentView(R.layout.sort_option_m3u_mobile_dialog);

                    WindowManager.LayoutParams wmlp = mSortOptionDialog.getWindow().getAttributes();
                    wmlp.windowAnimations = R.style.DialogAnimation;
                    try {
                        mSortOptionDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    final CheckBox sortDefaultCb = mSortOptionDialog.findViewById(R.id.p1_checkbox);
                    final CheckBox sortSortAzCb = mSortOptionDialog.findViewById(R.id.p4_checkbox);
                    final CheckBox sortSortZaCb = mSortOptionDialog.findViewById(R.id.p5_checkbox);

                    // sortItems reads the same file and key with the same "stb_sort_default"
                    // fallback, so the dialog and the grid order agree.
                    SharedPreferences sortPref = getSharedPreferences("stb_sort_Pref", MODE_PRIVATE);
                    String sortOptionSelected = sortPref.getString("stb_sort_Pref_name", "stb_sort_default");
                    Log.d("M3uMoviesMobileActivity", "=>: " + sortOptionSelected);
                    // Only default, ascending and descending have a checkbox; "stb_sort_latest"
                    // and "stb_sort_rating" leave all three unticked.
                    if (sortOptionSelected.equals("stb_sort_default") == true) {
                        sortDefaultCb.setChecked(true);
                    } else if (sortOptionSelected.equals("stb_sort_latest") == true) {
                        // no checkbox for this option
                    } else if (sortOptionSelected.equals("stb_sort_rating") == true) {
                        // no checkbox for this option
                    } else if (sortOptionSelected.equals("stb_sort_ascending") == true) {
                        sortSortAzCb.setChecked(true);
                    }  else if (sortOptionSelected.equals("stb_sort_descending") == true) {
                        sortSortZaCb.setChecked(true);
                    }

                    // Each checkbox listener is given the activity and the other two checkboxes.
                    sortDefaultCb.setOnClickListener(new DefaultSortListener(M3uMoviesMobileActivity.this, sortSortAzCb, sortSortZaCb));
                    sortSortAzCb.setOnClickListener(new AscendingSortListener(M3uMoviesMobileActivity.this, sortDefaultCb, sortSortZaCb));
                    sortSortZaCb.setOnClickListener(new DescendingSortListener(M3uMoviesMobileActivity.this, sortDefaultCb, sortSortAzCb));

                    // Unlike the favourite dialogs this one can be dismissed with back or an
                    // outside tap.
                    mSortOptionDialog.setCancelable(true);
                    mSortOptionDialog.show();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        searchEt = findViewById(R.id.search_et);
        searchBtn = findViewById(R.id.movie_drama_search_button);
        LinearLayout searchDialog = findViewById(R.id.search_dialog);
        searchBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input only shows a toast; text that is all spaces passes this check but is
                // stopped by the trimmed length check below.
                if (searchEt != null && InputValidator.isEmpty(searchEt) == true) {
                    Toast.makeText(M3uMoviesMobileActivity.this, "no text found to search", Toast.LENGTH_SHORT).show();
                } else {
                    String searchString = searchEt.getText().toString().trim();
                    if (searchString.length() == 0) return;

                    items.clear();
                    // The match is a substring test after lowercasing both sides, so "man" matches
                    // "Batman" and "MANIAC"; matches keep allItems order, which sortItems does not
                    // reorder.
                    for (Channel ch : allItems) {
                        Objects.requireNonNull(ch);
                        // case-insensitive match on the name
                        if (ch.name.toLowerCase().contains(searchString.toLowerCase())) {
                            items.add(ch);
                        }
                    }

                    // allItems is left as is, so a new search or a category click starts from the
                    // full panel again.
                    movieAdapter.notifyDataSetChanged();
                    try {
                        selectedPosition = 1;
                        count = items.size();
                        if (channelsCountView != null) {
                            channelsCountView.setText(selectedPosition + " / " + count);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }

    /**
     * Sets the flag before the base teardown; a clockTask run that is already posted still
     * executes once but posts no further run.
     */
    @Override
    public final void onDestroy() {
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Redraws the clock label and posts itself again 20 seconds later through a new Handler, until
     * destroyed is set.
     */
    public Runnable clockTask = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar cal;
                DateFormat dt1, dt2;
                cal = Calendar.getInstance();
                dt1 = new SimpleDateFormat("HH:mm");
                dt2 = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
                if (dateTimeView != null) {
                    dateTimeView.setText(dt1.format(cal.getTime()) + " | " + dt2.format(cal.getTime()));
                }

                Handler responseTimeHandler = new Handler();
                // Stops the cycle once onDestroy has run.
                if (!destroyed) {
                    responseTimeHandler.postDelayed(clockTask, 20000);
                }
            } catch (Exception ex) {
                Log.d("Rowan", "Exception in setTime");
            }
        }
    };

    /**
     * Sorts items in place by the saved option: ascending and descending compare names ignoring
     * case, and every other value keeps the loaded order. allItems is never reordered. With
     * bNotify true it also redraws the grid and selects the first item; onCreate passes false
     * because the adapter is not created yet.
     */
    public final void sortItems(boolean bNotify) {
        try {
            SharedPreferences sortPref = getSharedPreferences("stb_sort_Pref", MODE_PRIVATE);
            String sortOptionSelected = sortPref.getString("stb_sort_Pref_name", "stb_sort_default");
            if (sortOptionSelected.equals("stb_sort_default") == true) {
                // keep the loaded order
            } else if (sortOptionSelected.equals("stb_sort_latest") == true) {
                // no sorting for this option
            } else if (sortOptionSelected.equals("stb_sort_rating") == true) {
                // no sorting for this option
            } else if (sortOptionSelected.equals("stb_sort_ascending") == true) {
                // For names "beta", "Alpha", "gamma" this gives Alpha, beta, gamma; descending
                // gives gamma, beta, Alpha.
                Collections.sort(items, new AscendingComparator());
            }  else if (sortOptionSelected.equals("stb_sort_descending") == true) {
                Collections.sort(items, new DescendingComparator());
            }

            // Notification and scrolling are skipped when the caller will attach or refresh the
            // adapter itself.
            if (bNotify == true) {
                movieAdapter.notifyDataSetChanged();
                movieGrid.invalidate();;
                movieGrid.setSelection(0);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Back finishes this activity, and the event is still passed to the base class.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Adds favouritePrefix plus the channel name to history only when that key is absent, so
     * replaying a movie creates no duplicate and keeps its earlier place in the list.
     */
    public final void recordHistory(Channel ch) {
        try {
            // With no history store nothing is recorded; an exception from the store or a null
            // channel is caught and printed.
            if (history != null && !history.getVodHistory().contains(favouritePrefix + ch.name)) {
                history.addVodHistory(favouritePrefix + ch.name);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Rebuilds ChannelRepository.favouriteIds as the names of stored favourites that resolve to a
     * loaded channel, and when clearFav equals "yes" in any case also notifies the adapter and
     * redraws the grid. Any other value rebuilds the list only, which onCreate needs before the
     * adapter exists.
     */
    public final void refreshFavourites(String clearFav) {
        try {
            if (favourites != null) {
                // Cleared first, so a favourite removed from storage drops out of the list.
                ChannelRepository.favouriteIds.clear();

                Vector<String> favChIds = favourites.getVodFavourites();
                for (String id : favChIds) {
                    try {
                            // Entries without the prefix, or whose rest after the prefix finds no
                            // channel in channelsById, are skipped.
                            if (id.startsWith(favouritePrefix) == true) {
                                if (Channel.channelsById.get(id.substring(favouritePrefix.length())) != null) {
                                    ChannelRepository.favouriteIds.add(Channel.channelsById.get(id.substring(favouritePrefix.length())).name);
                                }
                            }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            // The adapter is touched only on "yes", because movieAdapter is still null on the call
            // from onCreate.
            if (clearFav.equalsIgnoreCase("yes")) {
                Log.d("M3uMoviesMobileActivity", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteIds.size());
                movieAdapter.notifyDataSetChanged();
                movieGrid.invalidate();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the movie in history, then starts the player chosen by the "appplayer" preference
     * with the movie's details as extras and request code 7274. A failure while recording history
     * is caught, so playback still starts.
     */
    public static void startPlayer(M3uMoviesMobileActivity activity, Channel ch, int position) {
        try {
            activity.recordHistory(ch);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Intent intent;
        SharedPreferences prefs = activity.getSharedPreferences("playerPreferences", MODE_PRIVATE);
        // Falls back to "vodexoplayer", so with no saved preference the Exo player is used.
        String player = prefs.getString("appplayer", "vodexoplayer");

        // "vodijkplayer" picks Ijk, "vodexoplayer" picks Exo, and any other value picks the VLC
        // activity.
        if (player.equals("vodijkplayer")) {
            intent = new Intent(activity, IjkMoviesMobilePlayerActivity.class);
        } else if (player.equals("vodexoplayer")) {
            intent = new Intent(activity, ExoMoviesMobilePlayerActivity.class);
        } else {
            intent = new Intent(activity, VlcMoviesMobileActivity.class);
        }

        // The name is sent both as "name" and "orgName".
        intent.putExtra("url", ch.url);
        intent.putExtra("name", ch.name);
        // description, mGenre and mYear are always sent as empty strings.
        intent.putExtra("description", "");
        intent.putExtra("orgName", ch.name);
        intent.putExtra("logo", ch.logo);
        intent.putExtra("vodOrSeries", "vod");
        intent.putExtra("mIndex", position);
        intent.putExtra("catIndex", activity.catIndex);
        intent.putExtra("sFocus", "natural");
        intent.putExtra("streamId", ch.streamId);
        intent.putExtra("mGenre", "");
        intent.putExtra("mYear", "");

        // Results come back with request code 7274, handled in onActivityResult.
        activity.startActivityForResult(intent, 7274);
    }
}
