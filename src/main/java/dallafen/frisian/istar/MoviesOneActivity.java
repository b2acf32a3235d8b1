/*
 * Runs a video-on-demand browser: a category list beside a movie grid, with a details panel, a
 * clock, search and sort dialogs, and long-press dialogs for editing favourites and history. Every
 * view of the grid is the static movieList vector that movieAdapter wraps. refreshMovies,
 * sortMovies, the PIN dialog and the long-press handlers all clear or refill that vector and then
 * notify the adapter. Category and grid selections are debounced through categoryLoadTask and
 * movieInfoLoadTask, which poll every 100 ms until the selection has been still for more than 500
 * ms. Details requests go through a lazily created Volley queue, and callers fill requestParams
 * before each request. onCreate must run first, because it binds the views, stores and adapter
 * that every other method uses.
 */
package dallafen.frisian.istar;

import util.InputValidator;
import util.LogUtil;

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
import android.view.LayoutInflater;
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
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.android.volley.toolbox.Volley;

import app.adapter.CategoryAdapter;
import app.adapter.CategoryListAdapter;
import app.adapter.MovieAdapter;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.DelayedLoadRunnable;
import handlers.FormPostErrorListener;
import app.handlers.FormPostRequest;
import app.handlers.FormPostRequest2;
import app.handlers.LocaleContextWrapper;
import app.handlers.MoviesOneDownKeyListener;
import app.handlers.MoviesOneFocusRunnable;
import app.handlers.MoviesOneKeyListener;
import app.handlers.MoviesSearchClickListener;
import app.handlers.MoviesSortAscendingListener;
import app.handlers.MoviesSortDefaultClickListener;
import app.handlers.MoviesSortLatestListener;
import app.handlers.MoviesSortRatingListener;
import handlers.MovieDetailsErrorListener;
import app.handlers.MovieDetailsResponseListener;
import app.handlers.NameComparator;
import app.handlers.DescendingNameComparator;
import app.handlers.ReverseMovieTitleComparator;
import app.handlers.SortResetClickListener;
import handlers.VodInfoAtResponseListener;

import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import app.storage.RecentStore;

import com.android.volley.RequestQueue;

import models.MovieItem;
import app.models.MovieItem2;

import progress.ProgressCalculator;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

public class MoviesOneActivity extends AppCompatActivity {
    public String currentVodId;
    public String unusedText1 = "";
    public String unusedText2 = "";
    public String unusedText3 = "";
    public String unusedText4 = "";
    public String unusedText5 = "";
    public String unusedText6 = "";
    public String unusedText7 = "";
    public String unusedText8 = "";
    public String unusedText9 = "";
    public String unusedText10 = "";
    public String unusedText11 = "";
    /**
     * Static, so it is shared by every instance and by other classes. movieAdapter is built on
     * this same vector, so each rebuild below is followed by notifyDataSetChanged and a reset of
     * the grid selection.
     */
    public static Vector<MovieItem2> movieList = new Vector<>();
    /**
     * Static: the first instance's onCreate creates it and later instances reuse it.
     * refreshMovies, sortMovies and the long-press dialogs read it directly and rely on onCreate
     * having set it.
     */
    public static FavouriteStore favouriteStore = null;
    public String encodedPayload = "JxszghSZ8jBp8rydLbkzb8960Q4q3i8T11FahaWl-cwaIi_KYruVzZpxFZ4HYq0qlDtm_7b2hheuldQKmUs6Dw==";
    public Button sortButton;
    public UiModeManager uiModeManager;
    public HistoryStore historyStore;
    public ImageView posterView;
    public LinearLayout groupInfoLayout;
    public ListView categoryList;
    /**
     * True once movieInfoLoadTask has fired for the current burst of grid selections. While it is
     * false, the task keeps re-posting itself every 100 ms.
     */
    public boolean movieInfoLoaded;
    public GridView movieGrid;
    public HorizontalScrollView horizontalScroll;
    /**
     * Uptime in ms of the latest grid selection. movieInfoLoadTask waits until more than 500 ms
     * have passed since this value.
     */
    public long gridSelectTime;
    /**
     * Set in onDestroy. clockUpdateTask reads it to stop re-posting itself.
     */
    public boolean destroyed;
    public MovieAdapter movieAdapter;
    /**
     * Set by refreshMovies for category 2. The long-press handler then offers removal from history
     * instead of a favourites change.
     */
    public boolean showingHistory = false;
    /**
     * Set by refreshMovies for category 1. The long-press dialog then only offers removal, and
     * onActivityResult rebuilds the whole list only while this is true.
     */
    public boolean showingFavourites = false;
    /**
     * Denominator of the count label. It is the full catalogue size for category 0 and movieList's
     * size for every other category.
     */
    public int totalCount;
    /**
     * Category list position: 0 fills the grid with the whole catalogue, 1 with favourites, 2 with
     * history. From 3 on it indexes ChannelRepository.vodCategoryList with an offset of 3.
     */
    public int selectedCategory;
    public boolean categoryLoaded;
    public RelativeLayout progressLayout;
    public RecentStore progressStore;
    /**
     * streamId of the most recently long-pressed movie. The favourite dialog's OK handlers read it
     * when they are clicked, not when the dialog is built.
     */
    public String pendingVodId = "";
    public ProgressCalculator progressCalculator;
    /**
     * Uptime in ms of the latest category selection or click. categoryLoadTask compares the
     * current time against it.
     */
    public long categoryTouchTime;
    // Refreshes the clock text every 20 seconds until the activity is destroyed
    public Runnable clockUpdateTask = new Runnable() {
        @Override
        public void run() {
            try {
                Date currentTime = Calendar.getInstance().getTime();
                // SimpleDateFormat without an explicit locale uses the default locale, so weekday
                // and month names follow that locale.
                DateFormat timeFormat = new SimpleDateFormat("HH:mm");
                DateFormat dateFormat = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
                String timeString = timeFormat.format(currentTime);
                String dateString = dateFormat.format(currentTime);
                if (dateTimeView != null)
                    dateTimeView.setText(timeString + " | " + dateString);
                if (!destroyed) {
                    // A Handler created without arguments binds to the current thread's looper.
                    // The first post comes from onCreate on the main thread, so every later run
                    // stays on that thread.
                    Handler clockHandler = new Handler();
                    clockHandler.postDelayed(this, 20 * 1000);
                }
            } catch (Exception e) {
                // If an exception is thrown before postDelayed, the chain of refreshes ends and
                // the clock stops updating.
                Log.d("Jorin", "Exception in setTime");
            }
        }
    };
    public String debugMarker = "YOUR_KEY_HERE";
    public ImageView searchButton;
    /**
     * Rebuilds movieList for activity.selectedCategory, moves the grid back to its first item and
     * updates the count label. Positions 0, 1 and 2 draw from the whole catalogue, the favourite
     * store and the history store. Higher positions take vodCategoryList.get(selectedCategory -
     * 3), so position 5 gives index 2. Any exception is printed and leaves the list holding
     * whatever had been added by then.
     */
    public static void refreshMovies(MoviesOneActivity activity) {
        try {
            // Clearing first means an adult category leaves the grid empty until showPinDialog's
            // OK handler appends its movies.
            movieList.clear();
            if(activity.selectedCategory==0){
                activity.showingHistory=false;
                activity.showingFavourites=false;
                movieList.addAll(MovieItem2.itemsById.values());
                activity.movieAdapter.notifyDataSetChanged();
                activity.movieGrid.invalidate();
                activity.movieGrid.setSelection(0);
            }else if(activity.selectedCategory==1) {
                // Favourite entries are stored as baseUrl + streamId. With baseUrl B, the entry
                // B+"42" becomes the key "42" into MovieItem2.itemsById. Entries under another
                // baseUrl, and ids no longer in the catalogue, are skipped. favouriteIds is
                // rebuilt in the same pass from the matched streamIds.
                ChannelRepository.favouriteIds.clear();
                activity.showingHistory=false;
                activity.showingFavourites=true;
                Vector<String> favouritesVector = favouriteStore.getVodFavourites();
                for (int f = 0; f < favouritesVector.size(); f++) {
                    // The per-entry try lets one bad entry be skipped without aborting the rest of
                    // the loop.
                    try {
                        if (favouritesVector.get(f).startsWith(AppConstants.baseUrl)) {
                            if (MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())) != null) {
                                movieList.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())));
                                ChannelRepository.favouriteIds.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())).streamId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                activity.movieAdapter.notifyDataSetChanged();
                activity.movieGrid.invalidate();
                activity.movieGrid.setSelection(0);
            }else if(activity.selectedCategory==2) {
                activity.showingHistory=true;
                activity.showingFavourites=false;
                try {
                    Vector<String> historyVector = activity.historyStore.getVodHistory();
                    // History is walked from the last stored entry to the first, so the last entry
                    // stored appears first in the grid. The same baseUrl prefix filter as for
                    // favourites applies.
                    for (int h = historyVector.size() - 1; h >= 0; h--) {
                        if (historyVector.get(h).startsWith(AppConstants.baseUrl)) {
                            if (MovieItem2.itemsById.get(historyVector.get(h).substring(AppConstants.baseUrl.length())) != null) {
                                movieList.add(MovieItem2.itemsById.get(historyVector.get(h).substring(AppConstants.baseUrl.length())));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                activity.movieAdapter.notifyDataSetChanged();
                activity.movieGrid.invalidate();
                activity.movieGrid.setSelection(0);
            } else {
                activity.showingHistory=false;
                activity.showingFavourites=false;
                Vector<MovieItem> categoryVector;
                categoryVector = ChannelRepository.vodCategoryList;
                // Panel categories start after the three fixed rows, so list position 3 maps to
                // vodCategoryList index 0.
                int position = activity.selectedCategory - 3;
                final MovieItem movCategoryItem = categoryVector.get(position);
                // For an adult category nothing is added here; showPinDialog adds the movies once
                // the PIN matches.
                if (activity.isAdultCategory(movCategoryItem.name)) {
                    activity.showPinDialog(movCategoryItem);
                } else {
                    movieList.addAll(movCategoryItem.movies);
                    activity.movieAdapter.notifyDataSetChanged();
                    activity.movieGrid.invalidate();
                    activity.movieGrid.setSelection(0);
                }
            }
            try {
                // Category 0 counts the catalogue map itself. Every other category counts
                // movieList, which is 0 for an adult category until the PIN dialog updates the
                // label again.
                if(activity.selectedCategory == 0){
                    if (MovieItem2.itemsById != null) {
                        activity.totalCount = MovieItem2.itemsById.size();
                    }
                }
                else
                    activity.totalCount = movieList.size();
                // Only the total is recomputed; gridPosition keeps its last value until the grid
                // reports a new selection.
                activity.updateChannelCount(activity.gridPosition, activity.totalCount);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Applies the sort choice saved under stb_sort_Pref to movieList. Default keeps the current
     * order. Latest rebuilds the list in the category's stored order, as refreshMovies does, but
     * leaves showingHistory, showingFavourites and totalCount unchanged. Rating, ascending and
     * descending sort the current list in place with the named comparators. Every path ends by
     * notifying the adapter and selecting the first item.
     */
    public static void sortMovies(MoviesOneActivity activity) {
        try {
            SharedPreferences sharedPreferences = activity.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE);
            String sortName = sharedPreferences.getString("stb_sort_Pref_name", "stb_sort_default");
            if (sortName.equals("stb_sort_default"))
            {}
            else if (sortName.equals("stb_sort_latest")){
                movieList.clear();
                // Same category split as refreshMovies: 0 is the whole catalogue, 1 favourites, 2
                // history, and 3 or more a panel category at index selectedCategory - 3.
                if(activity.selectedCategory==0){
                    movieList.addAll(MovieItem2.itemsById.values());
                } else if(activity.selectedCategory==1) {
                    // favouriteIds is rebuilt alongside the list, as in refreshMovies.
                    ChannelRepository.favouriteIds.clear();
                    Vector<String> favouritesVector = favouriteStore.getVodFavourites();
                    for (int f = 0; f < favouritesVector.size(); f++) {
                        try {
                            if (favouritesVector.get(f).startsWith(AppConstants.baseUrl)) {
                                if (MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())) != null) {
                                    movieList.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())));
                                    ChannelRepository.favouriteIds.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())).streamId);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if(activity.selectedCategory==2) {
                    try {
                        Vector<String> historyVector = activity.historyStore.getVodHistory();
                        for (int h = historyVector.size() - 1; h >= 0; h--) {
                            if (historyVector.get(h).startsWith(AppConstants.baseUrl)) {
                                if (MovieItem2.itemsById.get(historyVector.get(h).substring(AppConstants.baseUrl.length())) != null) {
                                    movieList.add(MovieItem2.itemsById.get(historyVector.get(h).substring(AppConstants.baseUrl.length())));
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Vector<MovieItem> categoryVector = ChannelRepository.vodCategoryList;
                    int position = activity.selectedCategory - 3;
                    final MovieItem movCategoryItem = categoryVector.get(position);
                    // As in refreshMovies, an adult category is filled only through the PIN.
                    if (activity.isAdultCategory(movCategoryItem.name)) {
                        activity.showPinDialog(movCategoryItem);
                    } else {
                        movieList.addAll(movCategoryItem.movies);
                    }
                }
            }
            else if (sortName.equals("stb_sort_rating"))
                Collections.sort(movieList, new ReverseMovieTitleComparator());
            else if (sortName.equals("stb_sort_ascending")) {
                Collections.sort(movieList, new NameComparator());

            } else if (sortName.equals("stb_sort_descending"))
                Collections.sort(movieList, new DescendingNameComparator());
            activity.movieAdapter.notifyDataSetChanged();
            activity.movieGrid.invalidate();
            activity.movieGrid.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Makes the category list unfocusable at once and posts MoviesOneFocusRunnable 300 ms later on
     * a Handler bound to the calling thread. A null list skips both steps.
     */
    public static void pauseCategoryFocus(MoviesOneActivity activity){
        try {
            if (activity.categoryList != null) {
                activity.categoryList.setFocusable(false);
                Handler handler = new Handler();
                handler.postDelayed(new MoviesOneFocusRunnable(activity), 300);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    // Loads the details of the selected movie once the grid selection has settled for 500 ms
    public Runnable movieInfoLoadTask = new Runnable() {
        @Override
        public void run() {
            try {
                long currentTime = SystemClock.uptimeMillis();
                // Fires only after the grid has been still for more than 500 ms. For example, with
                // selections at 0 ms and 300 ms, the re-posts at 100 ms intervals keep waiting
                // until the first poll after 800 ms, and that poll loads the movie selected at 300
                // ms.
                if (currentTime - gridSelectTime > 500) {
                    movieInfoLoaded = true;
                    // Hiding the marker re-arms the grid listeners: the next selection finds it
                    // gone and posts a fresh task.
                    sampleSelectionImage.setVisibility(View.GONE);
                    if(movieGrid!=null) {
                        if(movieList!=null) {
                            int position = movieGrid.getSelectedItemPosition();
                            // getSelectedItemPosition returns -1 when nothing is selected.
                            // Vector.get then throws, and the outer catch ends this run without a
                            // request.
                            MovieItem2 movieItem = movieList.get(position);
                            if (movieItem == null) {
                                return;
                            }
                            // currentVodId holds the movie's name, not its streamId.
                            // onActivityResult uses it as the key into the progress store.
                            currentVodId = movieItem.name;
                            // The form fields are left in this field rather than passed to
                            // fetchVodInfo, so they are filled before that call creates the
                            // request.
                            requestParams = new HashMap<>();
                            requestParams.clear();
                            requestParams.put("username", AppConstants.username);
                            requestParams.put("password", AppConstants.password);
                            requestParams.put("action", "get_vod_info");
                            requestParams.put("vod_id", movieItem.streamId);
                            fetchVodInfo(MoviesOneActivity.this);
                        }
                    }
                } else {
                    // A new Handler is created for each re-post. movieInfoLoaded stops the chain
                    // once a load has fired, and the grid listeners reset it to false before
                    // posting again.
                    if (!movieInfoLoaded) {
                        new Handler().postDelayed(movieInfoLoadTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        StringBuilder builder=new StringBuilder();
        builder.append("onCreate: ");
        builder.append(isTablet+" "+displayMetrics.densityDpi+" "+displayMetrics.density+" "+displayMetrics.widthPixels+" "+displayMetrics.heightPixels);
        Log.d("MoviesOneActivity", builder.toString());
        uiModeManager = (UiModeManager)getSystemService(UI_MODE_SERVICE);
        // The TV layout and the standard layout both need every id looked up below, because each
        // view is used without a null check.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi))
            setContentView(R.layout.activity_movies_one_tv);

        else
            setContentView(R.layout.activity_movies_one);
        // The latest choice is written on every creation, so each new screen starts in latest
        // order. The sort dialog opens with that box checked until a listener saves another value.
        // commit writes synchronously before the dialog can read it.
        SharedPreferences sharedPreferences = getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE);
        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        preferenceEditor.putString("stb_sort_Pref_name", "stb_sort_latest");
        preferenceEditor.commit();
        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // Glide loads the background asynchronously. The settings colour shows while the load
            // runs and if it fails, and the catch covers a throw while starting the load.
            Glide.with(this)
                    .load(R.drawable.back117)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onResourceReady(Drawable drawable, Transition<? super Drawable> transition) {
                            topLayout.setBackground(drawable);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(MoviesOneActivity.this, R.color.colorSettingBackground));
                        }

                        @Override
                        public void onLoadFailed(Drawable errorDrawable) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(MoviesOneActivity.this, R.color.colorSettingBackground));
                        }

                        // The last background stays in place when Glide clears the request.
                        @Override
                        public void onLoadCleared(Drawable placeholder) {

                        }
                    });
        } catch (Exception e) {
            topLayout.setBackgroundColor(ContextCompat.getColor(MoviesOneActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        movieNameView = (TextView) findViewById(R.id.movie_name_is);
        genreView = (TextView) findViewById(R.id.genre);
        ageView = (TextView) findViewById(R.id.age);
        yearView = (TextView) findViewById(R.id.year);
        lengthView = (TextView) findViewById(R.id.length);
        ratingBar = (RatingBar) findViewById(R.id.rating_bar);
        directorView = (TextView) findViewById(R.id.director);
        actorsView = (TextView) findViewById(R.id.actors);
        descriptionView = (TextView) findViewById(R.id.description);
        posterView=(ImageView)findViewById(R.id.poster);
        // movieList is static and may still hold an earlier screen's items, so it is emptied
        // before the adapter is built on it.
        movieList.clear();
        channelsCategoryView= (TextView) findViewById(R.id.channels_category);
        groupInfoLayout=(LinearLayout) findViewById(R.id.group_info_layout);
        progressStore = new RecentStore(MoviesOneActivity.this);
        progressLayout=(RelativeLayout)findViewById(R.id.movie_progress_layout);
        progressBar=(SeekBar)findViewById(R.id.movie_progressBar);
        progressBar.setPadding(0, 0, 0, 0);
        // The progress bar stays hidden until onActivityResult finds saved progress for the
        // current movie.
        progressLayout.setVisibility(View.GONE);
        progressCalculator = new ProgressCalculator();
        // Both branches keep the screen on and go fullscreen. Tablets also hide the action bar and
        // call HomeActivity.hideSystemUi.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar hider = getActionBar();
            if (hider != null) {
                hider.hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        try {
            dateTimeView=(TextView)findViewById(R.id.vod_date_time);
            Date date = Calendar.getInstance().getTime();
            DateFormat hourFormat = new SimpleDateFormat("HH:mm");
            DateFormat fullDateFormat = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
            String timeString = hourFormat.format(date);
            String dateString = fullDateFormat.format(date);
            dateTimeView.setText(timeString + " | " + dateString);
            Handler handler = new Handler();
            // The first refresh comes from clockUpdateTask 20 s later; the text set just above
            // covers the time until then.
            handler.postDelayed(clockUpdateTask, 20 * 1000);
        }
        catch (Exception e){
            e.printStackTrace();
        }
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        sampleSelectionImage = (ImageView) findViewById(R.id.sample_selection_img);
        sampleImage = (ImageView) findViewById(R.id.sample_img);
        horizontalScroll=(HorizontalScrollView)findViewById(R.id.hor_scroll_view);
        searchButton = (ImageView) findViewById(R.id.search_btn);
        sortButton = (Button) findViewById(R.id.sort_btn);
        // Search and sort start invisible and are shown only after moving right into the grid.
        // Focus returning to the category list hides them again.
        searchButton.setVisibility(View.INVISIBLE);
        sortButton.setVisibility(View.INVISIBLE);

        // Each click builds a new search dialog with the TV or standard layout.
        // MoviesSearchClickListener receives the text field and the dialog for the confirm button.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog searchDialog = new Dialog(MoviesOneActivity.this);
                    LayoutInflater inflater;
                    View content;
                    if (HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
                        inflater = getLayoutInflater();
                        content = inflater.inflate(R.layout.vod_search_dialog_tv, null);
                    } else {

                        inflater = getLayoutInflater();
                        content = inflater.inflate(R.layout.vod_search_dialog, null);
                    }
                    EditText searchField = (EditText) content.findViewById(R.id.search_et);
                    Button searchConfirmBtn = (Button) content.findViewById(R.id.search_ok_button);
                    Button cancelSearchBtn = (Button) content.findViewById(R.id.search_cancel_button);
                    searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    searchDialog.setContentView(content);
                    try {
                        searchDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    searchConfirmBtn.setOnClickListener(new MoviesSearchClickListener(MoviesOneActivity.this,searchField,searchDialog));
                    cancelSearchBtn.setOnClickListener(new DialogDismissClickListener(searchDialog));
                    searchDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Each click builds a new sort dialog and checks the box that matches the saved choice; a
        // saved value outside the five known ones checks none. Each box's listener receives the
        // activity and the other four boxes.
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    final Dialog sortRadioDialog = new Dialog(MoviesOneActivity.this, android.R.style.Theme_Holo_Dialog);
                    sortRadioDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                        sortRadioDialog.setContentView(R.layout.sort_option_dialog_tv);
                    } else {
                        sortRadioDialog.setContentView(R.layout.sort_option_dialog);
                    }
                    sortRadioDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    try {
                        sortRadioDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    final CheckBox p1_checkbox_DEFAULT=(CheckBox) sortRadioDialog.findViewById(R.id.p1_checkbox);
                    final CheckBox p2_checkbox_LATEST=(CheckBox) sortRadioDialog.findViewById(R.id.p2_checkbox);
                    final CheckBox p3_checkbox_RATING=(CheckBox) sortRadioDialog.findViewById(R.id.p3_checkbox);
                    final CheckBox p4_checkbox_ASCENDING=(CheckBox) sortRadioDialog.findViewById(R.id.p4_checkbox);
                    final CheckBox p5_checkbox_DESCENDING=(CheckBox) sortRadioDialog.findViewById(R.id.p5_checkbox);
                    final String currentSortingPreference = getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).getString("stb_sort_Pref_name", "stb_sort_default");
                    Log.d("MoviesOneActivity", "=>: " + currentSortingPreference);
                    if (currentSortingPreference.equals("stb_sort_default")) {
                        p1_checkbox_DEFAULT.setChecked(true);

                    } else if (currentSortingPreference.equals("stb_sort_latest")) {
                        p2_checkbox_LATEST.setChecked(true);

                    } else if (currentSortingPreference.equals("stb_sort_rating")) {
                        p3_checkbox_RATING.setChecked(true);

                    } else if (currentSortingPreference.equals("stb_sort_ascending")) {
                        p4_checkbox_ASCENDING.setChecked(true);

                    } else if (currentSortingPreference.equals("stb_sort_descending")) {
                        p5_checkbox_DESCENDING.setChecked(true);

                    }
                    p1_checkbox_DEFAULT.setOnClickListener(new MoviesSortDefaultClickListener(MoviesOneActivity.this,p2_checkbox_LATEST,p3_checkbox_RATING,p4_checkbox_ASCENDING,p5_checkbox_DESCENDING));
                    p2_checkbox_LATEST.setOnClickListener(new MoviesSortLatestListener(MoviesOneActivity.this,p1_checkbox_DEFAULT,p3_checkbox_RATING,p4_checkbox_ASCENDING,p5_checkbox_DESCENDING));
                    p3_checkbox_RATING.setOnClickListener(new MoviesSortRatingListener(MoviesOneActivity.this,p1_checkbox_DEFAULT,p2_checkbox_LATEST,p4_checkbox_ASCENDING,p5_checkbox_DESCENDING));
                    p4_checkbox_ASCENDING.setOnClickListener(new MoviesSortAscendingListener(MoviesOneActivity.this,p1_checkbox_DEFAULT,p2_checkbox_LATEST,p3_checkbox_RATING,p5_checkbox_DESCENDING));
                    p5_checkbox_DESCENDING.setOnClickListener(new SortResetClickListener(MoviesOneActivity.this,p1_checkbox_DEFAULT,p2_checkbox_LATEST,p3_checkbox_RATING,p4_checkbox_ASCENDING));
                    sortRadioDialog.setCancelable(true);
                    sortRadioDialog.show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        try {
            searchButton.setOnKeyListener(new MoviesOneDownKeyListener(MoviesOneActivity.this));
            sortButton.setOnKeyListener(new MoviesOneKeyListener(MoviesOneActivity.this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(favouriteStore==null) {
            favouriteStore = new FavouriteStore(MoviesOneActivity.this);
        }
        historyStore = new HistoryStore(MoviesOneActivity.this);
        // The "no" argument skips the adapter refresh, because movieAdapter is only created
        // further down in this method.
        updateFavouriteIds("no");
        try {
            Handler handler = new Handler();
            // DelayedLoadRunnable is posted to run 4 s after creation, after this method has
            // finished setting up the lists and the adapter.
            handler.postDelayed(new DelayedLoadRunnable(MoviesOneActivity.this), 4000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        categoryList = (ListView) findViewById(R.id.cat_list);
        movieGrid = (GridView) findViewById(R.id.vod_chan_list);
        channelsCountView = (TextView) findViewById(R.id.channels_count);
        // Back on the grid scrolls the page left to the category list, hides the group info and
        // sets scrolledToGrid. Returning false lets the same key reach onKeyDown, which finds the
        // flag, clears it and consumes the key, so the screen stays open. A second back then
        // finishes the activity.
        movieGrid.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    scrolledToGrid = true;
                    horizontalScroll.setSmoothScrollingEnabled(true);
                    horizontalScroll.arrowScroll(View.FOCUS_LEFT);
                    if (groupInfoLayout != null) {
                        groupInfoLayout.setVisibility(View.GONE);
                    }
                }
                return false;
            }
        });
        categoryList.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Moving right selects the first grid item, focuses the grid and scrolls the page
                // right. The search and sort buttons appear after 700 ms. After 500 ms a details
                // load is scheduled, using the same visibility test as the grid's selection
                // listener.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    try {
                        Log.d("MoviesOneActivity", "onKey: calls");
                        movieGrid.setSelection(0);
                        movieGrid.requestFocus();
                        horizontalScroll.setSmoothScrollingEnabled(true);
                        horizontalScroll.arrowScroll(View.FOCUS_RIGHT);
                        Handler handler1 = new Handler();
                        handler1.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (searchButton != null && sortButton != null) {
                                    searchButton.setVisibility(View.VISIBLE);
                                    sortButton.setVisibility(View.VISIBLE);
                                }
                            }
                        }, 700);
                        if (groupInfoLayout != null) {
                            groupInfoLayout.setVisibility(View.VISIBLE);
                        }
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    if (sampleSelectionImage.getVisibility() == View.VISIBLE) {
                                        gridSelectTime = SystemClock.uptimeMillis();
                                    } else {
                                        movieInfoLoaded = false;
                                        new Handler().postDelayed(movieInfoLoadTask, 100);
                                        gridSelectTime = SystemClock.uptimeMillis();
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
                return false;
            }
        });

        // Whenever the category list gains focus, the group info and both buttons are hidden.
        categoryList.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (groupInfoLayout != null) {
                        groupInfoLayout.setVisibility(View.GONE);
                    }
                    searchButton.setVisibility(View.INVISIBLE);
                    sortButton.setVisibility(View.INVISIBLE);
                }
            }
        });
        // The two ids pair the lists for left and right focus movement.
        categoryList.setNextFocusRightId(R.id.vod_chan_list);
        movieGrid.setNextFocusLeftId(R.id.cat_list);
        // The grid cannot take focus for its first 200 ms, so the requestFocus on the category
        // list below decides where focus starts.
        movieGrid.setFocusable(false);
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                movieGrid.setFocusable(true);
            }
        }, 200);
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            categoryList.setAdapter(new CategoryListAdapter(this, ChannelRepository.getCategoryList(), 1));
        } else {
            categoryList.setAdapter(new CategoryAdapter(this, ChannelRepository.getCategoryList(), 3));
        }
        categoryList.requestFocus();
        // The first selected row is position 3, the first panel category.
        categoryList.setSelection(3);
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            movieAdapter = new MovieAdapter(this, R.layout.category_text_item_androidtv, movieList);
        } else {
            movieAdapter = new MovieAdapter(this, R.layout.category_text_item95, movieList);
        }
        movieAdapter.notifyDataSetChanged();
        movieGrid.setAdapter(movieAdapter);
        // A highlight change only records the category and schedules a debounced reload. If
        // sampleImage is already visible, a categoryLoadTask is pending, so only the timestamp
        // moves forward.
        categoryList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    longPressActive = false;
                    TextView tv = (TextView) view.findViewById(R.id.label);
                    if (tv != null && channelsCategoryView != null) {
                        // Row 1's header always reads "Favourite", whatever its label text says.
                        if (i == 1) {
                            channelsCategoryView.setText("Group" + "  |  " + "Favourite");
                        } else {
                            channelsCategoryView.setText("Group" + "  |  " + tv.getText().toString());
                        }
                    }
                    selectedCategory = i;
                    if (sampleImage.getVisibility() == View.VISIBLE) {
                        categoryTouchTime = SystemClock.uptimeMillis();
                    } else {
                        categoryLoaded = false;
                        new Handler().postDelayed(categoryLoadTask, 100);
                        categoryTouchTime = SystemClock.uptimeMillis();
                        sampleImage.setVisibility(View.VISIBLE);
                    }
                    searchButton.setVisibility(View.INVISIBLE);
                    sortButton.setVisibility(View.INVISIBLE);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With the list style chosen (VOD player settings), All and the panel's categories
                // open as a list in MoviesActivity instead of filling the grid.
                if (i == 0 && MoviesActivity.openListStyle(MoviesOneActivity.this, "*", getString(R.string.cat_row_all), false)) {
                    return;
                }
                // Rows 1 and 2 never take the list route. For panel categories the last argument
                // is the result of isAdultCategory on the category's name.
                if (i >= 3 && MoviesActivity.openListStyle(MoviesOneActivity.this, ChannelRepository.vodCategoryList.get(i - 3).id,
                        ChannelRepository.vodCategoryList.get(i - 3).name, isAdultCategory(ChannelRepository.vodCategoryList.get(i - 3).name))) {
                    return;
                }
                // When no list view opens, a click behaves like a selection and schedules the same
                // debounced reload.
                longPressActive = false;
                TextView tv = (TextView) view.findViewById(R.id.label);
                if (tv != null && channelsCategoryView != null) {
                    if (i == 1) {
                        channelsCategoryView.setText("Group" + "  |  " + "Favourite");
                    } else {
                        channelsCategoryView.setText("Group" + "  |  " + tv.getText().toString());
                    }
                }
                selectedCategory = i;
                if (sampleImage.getVisibility() == View.VISIBLE) {
                    categoryTouchTime = SystemClock.uptimeMillis();
                } else {
                    categoryLoaded = false;
                    new Handler().postDelayed(categoryLoadTask, 100);
                    categoryTouchTime = SystemClock.uptimeMillis();
                    sampleImage.setVisibility(View.VISIBLE);
                }
                searchButton.setVisibility(View.INVISIBLE);
                sortButton.setVisibility(View.INVISIBLE);
            }
        });
        movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // Skips a click that follows a long press, because onItemLongClick returns
                    // false and does not consume the touch.
                    if (longPressActive) return;
                    MovieItem2 movieItem = movieList.get(i);
                    // requestParams is filled before fetchVodInfoAt because the request is given
                    // the activity, not the map.
                    requestParams = new HashMap<>();
                    requestParams.clear();
                    requestParams.put("username", AppConstants.username);
                    requestParams.put("password", AppConstants.password);
                    requestParams.put("action", "get_vod_info");
                    requestParams.put("vod_id", movieItem.streamId);
                    // The tapped position i is passed along, because a click position need not
                    // match the grid's selected position.
                    fetchVodInfoAt(MoviesOneActivity.this, i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        });
        movieGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Set before any dialog opens. Every dialog button clears it again, and a new
                // category selection or click clears it too.
                longPressActive = true;
                // In history view the dialog offers removal from history. In every other view it
                // offers a favourites change.
                if (showingHistory) {
                    final MovieItem2 movieItem = MoviesOneActivity.movieList.get(position);
                    if (movieItem == null) return false;
                    final Dialog historyDialog = new Dialog(MoviesOneActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View content = inflater.inflate(R.layout.app_history_dialog, null);
                    historyDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    historyDialog.setContentView(content);
                    try {
                        historyDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TextView historyTextView = (TextView) content.findViewById(R.id.history_text);
                    Button yesButton = (Button) content.findViewById(R.id.dialog_yes);
                    Button noButton = (Button) content.findViewById(R.id.dialog_no);
                    // Not cancelable, so only yes or no closes it, and both clear longPressActive.
                    historyDialog.setCancelable(false);
                    historyTextView.setText(MoviesOneActivity.this.getResources().getString(R.string.do_you_want_to_delete)
                            + ""
                            + movieItem.name
                            + ""
                            + MoviesOneActivity.this.getResources().getString(R.string.from_history));
                    yesButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // History entries use the same baseUrl + streamId key as
                                // favourites. After removal the list is rebuilt from the store,
                                // last entry first, and the label restarts at 1 / n.
                                historyStore.removeVodHistory(AppConstants.baseUrl
                                        + movieItem.streamId);
                                MoviesOneActivity.movieList.clear();
                                Vector<String> historyVector = historyStore.getVodHistory();
                                for (int h = historyVector.size() - 1; h >= 0; h--) {
                                    if (historyVector.get(h).startsWith(AppConstants.baseUrl)) {
                                        if (MovieItem2.itemsById.get(historyVector.get(h).substring(AppConstants.baseUrl.length())) != null) {
                                            MoviesOneActivity.movieList.add(MovieItem2.itemsById.get(historyVector.get(h).substring(AppConstants.baseUrl.length())));
                                        }
                                    }
                                }
                                movieAdapter.notifyDataSetChanged();
                                movieGrid.invalidate();
                                categoryList.clearFocus();
                                try {

                                    gridPosition = 1;
                                    totalCount = movieList.size();
                                    updateChannelCount(gridPosition, totalCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                longPressActive = false;
                                if (historyDialog != null && historyDialog.isShowing()) {
                                    historyDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    noButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {

                                longPressActive = false;
                                if (historyDialog != null && historyDialog.isShowing()) {
                                    historyDialog.dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    historyDialog.show();
                } else {

                    final MovieItem2 movieItem = MoviesOneActivity.movieList.get(position);
                    if (movieItem == null) return false;
                    final Dialog favouriteDialog = new Dialog(MoviesOneActivity.this);
                    LayoutInflater inflater = getLayoutInflater();
                    View content = inflater.inflate(R.layout.app_fav_dialog, null);
                    favouriteDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    favouriteDialog.setContentView(content);
                    try {
                        favouriteDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    TextView favouriteText = (TextView) content.findViewById(R.id.fav_text);
                    Button okButton = (Button) content.findViewById(R.id.dialog_okay);
                    Button cancelButton = (Button) content.findViewById(R.id.dialog_cancel);
                    // Kept in a field so the OK handlers, which run later, act on the movie that
                    // was pressed.
                    MoviesOneActivity.this.pendingVodId = movieItem.streamId;
                    boolean isFavourite = showingFavourites;
                    favouriteDialog.setCancelable(false);
                    // In favourites view the only action is removal. The list is then rebuilt from
                    // the store, so the removed movie disappears from the grid at once and the
                    // count restarts at 1 / n.
                    if (isFavourite) {
                        favouriteText.setText(MoviesOneActivity.this.getResources().getString(R.string.do_you_want_to_remove) + "" + movieItem.name+
                                "" + MoviesOneActivity.this.getResources().getString(R.string.from_favourites));
                        okButton.setText(MoviesOneActivity.this.getResources().getString(R.string.remove));
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                favouriteStore.removeVodFavourite(AppConstants.baseUrl
                                        + pendingVodId);
                                MoviesOneActivity.movieList.clear();
                                ChannelRepository.favouriteIds.clear();
                                Vector<String> favouritesVector = favouriteStore.getVodFavourites();
                                for (int f = 0; f < favouritesVector.size(); f++) {
                                    try {
                                        if (favouritesVector.get(f).startsWith(AppConstants.baseUrl)) {
                                            if (MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())) != null) {
                                                MoviesOneActivity.movieList.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())));
                                                ChannelRepository.favouriteIds.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())).streamId);

                                            }
                                        }

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                Log.d("MoviesOneActivity", "onClick: "+movieList.size());
                                movieAdapter.notifyDataSetChanged();
                                movieGrid.invalidate();
                                categoryList.clearFocus();
                                Toast.makeText(MoviesOneActivity.this.getBaseContext(),
                                        MoviesOneActivity.this.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                try {
                                    gridPosition = 1;
                                    totalCount = movieList.size();
                                    updateChannelCount(gridPosition, totalCount);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                longPressActive = false;
                                if (favouriteDialog.isShowing())
                                    favouriteDialog.dismiss();
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    longPressActive = false;
                                    if (favouriteDialog.isShowing())
                                        favouriteDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {

                        // Elsewhere the dialog toggles. The text and button say remove if baseUrl
                        // + pendingVodId is already stored and add otherwise. The OK handler
                        // checks the store again when clicked rather than reusing this result.
                        Vector<String> favouritesVector = favouriteStore.getVodFavourites();
                        if (favouritesVector.contains(AppConstants.baseUrl + pendingVodId)) {
                            favouriteText.setText(MoviesOneActivity.this.getResources().getString(R.string.do_you_want_to_remove) + "" + movieItem.name+
                                    "" + MoviesOneActivity.this.getResources().getString(R.string.from_favourites));
                            okButton.setText(MoviesOneActivity.this.getResources().getString(R.string.remove));
                        } else {
                            favouriteText.setText(MoviesOneActivity.this.getResources().getString(R.string.do_you_want_to_add) + "" + movieItem.name+
                                    "" + MoviesOneActivity.this.getResources().getString(R.string.to_favourite));
                            okButton.setText(MoviesOneActivity.this.getResources().getString(R.string.add));
                        }
                        okButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Vector<String> favouritesVector = favouriteStore.getVodFavourites();
                                if (favouritesVector.contains(AppConstants.baseUrl + pendingVodId)) {

                                    favouriteStore.removeVodFavourite(AppConstants.baseUrl + pendingVodId);
                                    Toast.makeText(MoviesOneActivity.this.getBaseContext(),
                                            MoviesOneActivity.this.getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                                } else {
                                    favouriteStore.addVodFavourite(AppConstants.baseUrl + pendingVodId);

                                    Toast.makeText(MoviesOneActivity.this.getBaseContext(),
                                            MoviesOneActivity.this.getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                                }
                                // Refreshes favouriteIds and redraws the grid; movieList itself is
                                // not rebuilt in this view.
                                updateFavouriteIds("yes");

                                longPressActive = false;
                                if (favouriteDialog.isShowing())
                                    favouriteDialog.dismiss();

                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {

                                    longPressActive = false;
                                    if (favouriteDialog.isShowing())
                                        favouriteDialog.dismiss();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                    favouriteDialog.show();
                }
                return false;
            }
        });
        // Uses the same debounce as the category list, keyed on sampleSelectionImage and
        // gridSelectTime. The count label shows the 1-based position, so i = 4 gives "5 /
        // totalCount".
        movieGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    if (sampleSelectionImage.getVisibility() == View.VISIBLE) {
                        gridSelectTime = SystemClock.uptimeMillis();
                    } else {

                        movieInfoLoaded = false;
                        new Handler().postDelayed(movieInfoLoadTask, 100);
                        gridSelectTime = SystemClock.uptimeMillis();
                        sampleSelectionImage.setVisibility(View.VISIBLE);
                    }
                    try {
                        gridPosition=i+1;
                        updateChannelCount(gridPosition, totalCount);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Creates the Volley queue on first use and queues a FormPostRequest2 to baseUrl + apiPath.
     * The response goes to MovieDetailsResponseListener. Callers fill requestParams first, since
     * only the activity is passed to the request. The queue is reused by fetchVodInfoAt and
     * stopped in onDestroy.
     */
    public static void fetchVodInfo(final MoviesOneActivity activity){
        if(activity.requestQueue==null)
            activity.requestQueue= Volley.newRequestQueue(activity);
        FormPostRequest2 request=new FormPostRequest2(activity,AppConstants.baseUrl+AppConstants.apiPath,new MovieDetailsResponseListener(activity),new MovieDetailsErrorListener());
        activity.requestQueue.add(request);
    }
    /**
     * Shares requestQueue with fetchVodInfo. idx goes to
     * VodInfoAtResponseListener.
     */
    public static void fetchVodInfoAt(final MoviesOneActivity activity, int idx){
        if(activity.requestQueue==null)
            activity.requestQueue= Volley.newRequestQueue(activity);
        activity.requestQueue.add(new FormPostRequest(activity,AppConstants.baseUrl+AppConstants.apiPath,new VodInfoAtResponseListener(activity,idx),new FormPostErrorListener()));
    }
    /**
     * Rebuilds ChannelRepository.favouriteIds from the favourite store, keeping only ids under the
     * current baseUrl that exist in the catalogue; movieList is left alone. Passing "yes", in any
     * letter case, also refreshes the adapter and the grid, and any other value skips that step. A
     * null store skips the rebuild but not the refresh.
     */
    public void updateFavouriteIds(String s) {
        try {
            if (favouriteStore != null) {
                ChannelRepository.favouriteIds.clear();
                Vector<String> favouritesVector = favouriteStore.getVodFavourites();
                for (int f = 0; f < favouritesVector.size(); f++) {
                    try {
                        if (favouritesVector.get(f).startsWith(AppConstants.baseUrl)) {
                            if (MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())) != null) {
                                ChannelRepository.favouriteIds.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())).streamId);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (s.equalsIgnoreCase("yes")) {
                Log.d("MoviesOneActivity", "updateFavouriteChIdsList: called... " + ChannelRepository.favouriteIds.size());
                movieAdapter.notifyDataSetChanged();
                movieGrid.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Override
    public void  onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        Log.d("MoviesOneActivity", "onActivityResult req=" + req + ", res=" + res);
        // Results with request code 7274 refresh favourites and the progress bar. Every result,
        // whatever its code, ends by calling hideSystemUi.
        if (req == 7274)
        {
            try {
                // In favourites view the whole list and the count are rebuilt from the store.
                // Elsewhere only favouriteIds and the grid are refreshed.
                if (this.showingFavourites) {
                    if (favouriteStore != null) {
                        movieList.clear();
                        ChannelRepository.favouriteIds.clear();
                        Vector<String> favouritesVector = favouriteStore.getVodFavourites();

                        for (int f = 0; f < favouritesVector.size(); f++) {
                            try {
                                if (favouritesVector.get(f).startsWith(AppConstants.baseUrl)) {
                                    if (MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())) != null) {
                                        movieList.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())));
                                        ChannelRepository.favouriteIds.add(MovieItem2.itemsById.get(favouritesVector.get(f).substring(AppConstants.baseUrl.length())).streamId);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        movieAdapter.notifyDataSetChanged();
                        movieGrid.invalidate();
                        categoryList.clearFocus();
                        try {
                            gridPosition=1;
                            totalCount = movieList.size();
                            updateChannelCount(gridPosition, totalCount);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    try {
                        updateFavouriteIds("yes");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                try {
                    if (progressStore != null) {
                        Vector<String> recentNamesVector = progressStore.getRecentNames();
                        // Progress is looked up by currentVodId, which movieInfoLoadTask sets to
                        // the movie's name. The stored current and total times are parsed as longs
                        // and passed to ProgressCalculator. A value that fails to parse throws
                        // before the bar changes, so the bar keeps its previous state.
                        if (recentNamesVector.contains(currentVodId)) {
                            String currentDuration = progressStore.getRecentTime(currentVodId);
                            String totalDuration = progressStore.getRecentTotalTime(currentVodId);
                            long currentTimeInMilliSec = Long.parseLong(currentDuration);
                            long totalTimeInMillSec = Long.parseLong(totalDuration);
                            int progress = progressCalculator.getProgressPercentage(currentTimeInMilliSec, totalTimeInMillSec);
                            progressBar.setProgress(progress);
                            progressLayout.setVisibility(View.VISIBLE);

                        } else {
                            progressBar.setProgress(0);
                            progressLayout.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        HomeActivity.hideSystemUi(this);
    }
    /**
     * Asks for the PIN before an adult category's movies are shown. Both callers clear movieList
     * before calling here. A PIN matching AppConstants.parentalPin appends movItem's movies, sets
     * the label to 1 / n, selects the first item and closes the dialog. Every other entry shows a
     * toast and leaves the dialog open. Cancel closes it and leaves the grid empty.
     */
    public void showPinDialog(final MovieItem movItem) {
        try {
            final Dialog pinDialog = new Dialog(MoviesOneActivity.this);
            LayoutInflater inflater = getLayoutInflater();
            View content = inflater.inflate(R.layout.lock_dialog, null);
            final EditText pinField = (EditText) content.findViewById(R.id.lock_et);
            Button pinOkButton = (Button) content.findViewById(R.id.lock_ok_button);
            Button pinCancButton = (Button) content.findViewById(R.id.lock_cancel_button);
            pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            pinDialog.setContentView(content);
            try {
                pinDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            pinOkButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (InputValidator.matches(pinField, "")
                            || InputValidator.isEmpty(pinField)) {
                        Toast.makeText(MoviesOneActivity.this, MoviesOneActivity.this.getResources().getString(R.string.field_cannot_empty), Toast.LENGTH_SHORT).show();
                    } else {
                        String pin = AppConstants.parentalPin;
                        if (InputValidator.matches(pinField, pin)) {
                            movieList.addAll(movItem.movies);
                            gridPosition = 1;
                            totalCount = movieList.size();
                            updateChannelCount(gridPosition, totalCount);
                            movieAdapter.notifyDataSetChanged();
                            movieGrid.setSelection(0);
                            if (pinDialog.isShowing())
                                pinDialog.dismiss();
                        } else {
                            Toast.makeText(MoviesOneActivity.this, MoviesOneActivity.this.getResources().getString(R.string.incorrect_pin), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
            pinCancButton.setOnClickListener(new DismissDialogListener(pinDialog));
            pinDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Visible while a movieInfoLoadTask is pending. The grid listeners read it so that a second
     * task is not posted.
     */
    public ImageView sampleSelectionImage;
    public RelativeLayout topLayout;
    /**
     * Form fields for the next details request, replaced with a new map before each call to
     * fetchVodInfo or fetchVodInfoAt.
     */
    public HashMap<String, String> requestParams;
    /**
     * Blocks grid clicks between a long press and the answer to its dialog.
     */
    public boolean longPressActive = false;
    /**
     * Set by back on the grid and cleared by onKeyDown, which consumes that one back press.
     */
    public boolean scrolledToGrid;
    /**
     * Created on the first details request and stopped in onDestroy.
     */
    public RequestQueue requestQueue;
    public DisplayMetrics displayMetrics;
    public boolean isTablet;
    public SeekBar progressBar;
    /**
     * Visible while a categoryLoadTask is pending. The category listeners read it so that a second
     * task is not posted.
     */
    public ImageView sampleImage;
    public TextView channelsCategoryView;
    public TextView channelsCountView;
    public TextView movieNameView;
    public TextView genreView;
    public TextView ageView;
    public TextView yearView;
    public TextView lengthView;
    public TextView dateTimeView;
    public RatingBar ratingBar;
    public TextView directorView;
    public TextView actorsView;
    public TextView descriptionView;
    /**
     * 1-based position shown in the count label. It stays 0 until the grid first reports a
     * selection or a list rebuild sets it to 1.
     */
    public int gridPosition=0;
    // Reloads the movie list once the category selection has settled for 500 ms
    public Runnable categoryLoadTask = new Runnable() {
        @Override
        public void run() {
            try {
                long currentTime = SystemClock.uptimeMillis();
                // For example, with a category touched at 1000 ms, the polls up to 1500 ms re-post
                // and the poll at 1600 ms reloads, because the gap must exceed 500 ms.
                if (currentTime - categoryTouchTime > 500) {
                    categoryLoaded = true;
                    // Hiding sampleImage before the reload lets the next selection post a fresh
                    // task.
                    sampleImage.setVisibility(View.GONE);
                    refreshMovies(MoviesOneActivity.this);

                } else {
                    if (!categoryLoaded) {
                        new Handler().postDelayed(categoryLoadTask, 100);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the superclass stores it, so this activity's resources
        // resolve through LocaleContextWrapper's context.
        Context localeContext = LocaleContextWrapper.wrap(newBase);
        super.attachBaseContext(localeContext);
    }
    @Override
    public void onDestroy() {
        // Stops clockUpdateTask from re-posting; a run that is already posted still happens once.
        // Stopping the queue ends pending details requests.
        destroyed = true;
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed only when scrolledToGrid was set. Otherwise the activity finishes, and
        // the key still goes on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (scrolledToGrid) {
                scrolledToGrid = false;
                return true;
            } else {
                finish();
            }
        } else {
            int listKey = AppConstants.customKeyCode;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * A case-insensitive substring test. For example, "XXX Movies" becomes "xxx movies", which
     * contains "xxx", so the result is true. A null name throws inside the try and counts as not
     * adult.
     */
    public boolean isAdultCategory(String catName){
        try {
            if (catName.toLowerCase().contains("adults") || catName.toLowerCase().contains("adult") || catName.toLowerCase().contains("xxx") || catName.toLowerCase().contains("18+") || catName.toLowerCase().contains("porn")) {
                return true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return false;
    }
    /**
     * Shows "number / total", so 3 and 120 give "3 / 120". A missing label view throws, and the
     * catch ignores it.
     */
    public void updateChannelCount(int number, int total){
        try {
            channelsCountView.setText(number + " / " + total);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
