package dallafen.frisian.istar;

import util.InputValidator;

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
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Vector;

import app.adapter.CategoryAdapter;
import app.adapter.MovieAdapter;
import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.handlers.MovieDetailResponseListener;
import app.handlers.MoviesFormRequest;
import app.handlers.NameComparator;
import app.handlers.DescendingNameComparator;
import app.handlers.ReverseMovieTitleComparator;
import app.handlers.SortAscendingClickListener;
import app.handlers.SortDefaultClickListener;
import app.handlers.SortDescendingClickListener;
import app.handlers.SortLatestClickListener;
import app.handlers.SortRatingClickListener;
import app.handlers.VolleyErrorLogger;
import app.models.MovieItem2;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import models.MovieItem;

/**
 * Phone movie browser, the twin of MoviesOneActivity: a category list (0 all movies, 1 favourites,
 * 2 history, 3 onward ChannelRepository.vodCategoryList shifted by three), a poster grid, sort,
 * search and a favourite/history dialog on long press. A click asks the panel for the movie's
 * details (get_vod_info) and opens MoviesM3uDetailActivity with request code 7274.
 */
public class MoviesMobileActivity extends AppCompatActivity {
    public boolean destroyed;
    public boolean isTablet;
    /** Created once; later instances reuse the same store. */
    public static FavouriteStore favouritesStore;
    public HistoryStore historyStore;
    public RelativeLayout topLayout;
    public ImageView posterImage;
    public TextView movieNameText, genreText, ageText, yearText, lengthText, directorText, actorsText, descriptionText, dateTimeText;
    public RatingBar ratingBar;
    public ListView categoryList;
    public GridView movieGrid;
    public TextView channelsCountText;
    public EditText searchEdit;
    public ImageButton searchButton;
    public MovieAdapter movieAdapter;
    /** The adapter is built on this Vector, so it is always cleared and refilled in place. */
    public Vector<MovieItem2> movieList = new Vector<MovieItem2>();
    /** Row of categoryList last clicked, as in MoviesOneActivity. */
    public int categoryIndex;
    public boolean inHistory = false;
    public boolean isFavorite = false;
    public boolean itemLongPressed = false;
    public String selectedMovieId = "";
    public int currentPosition = 0;
    public int totalCount;
    /** Form sent by MoviesFormRequest, filled right before each request. */
    public HashMap<String, String> postParams;
    private RequestQueue requestQueue;

    @Override
    public final void attachBaseContext(Context base) {
        super.attachBaseContext(LocaleContextWrapper.wrap(base));
    }

    /**
     * Applies the stored sort choice to movieList, as MoviesOneActivity.sortMovies does: default
     * keeps the order, latest reloads the selected row in its source order, the others sort what
     * is listed now. The grid is redrawn and goes back to its first item.
     */
    public static void refreshSortedList(MoviesMobileActivity act) {
        try {
            String sortName = act.getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).getString("stb_sort_Pref_name", "stb_sort_default");
            if (sortName.equals("stb_sort_latest")) {
                act.fillList(act.categoryIndex);
            } else if (sortName.equals("stb_sort_rating")) {
                Collections.sort(act.movieList, new ReverseMovieTitleComparator());
            } else if (sortName.equals("stb_sort_ascending")) {
                Collections.sort(act.movieList, new NameComparator());
            } else if (sortName.equals("stb_sort_descending")) {
                Collections.sort(act.movieList, new DescendingNameComparator());
            }
            act.movieAdapter.notifyDataSetChanged();
            act.movieGrid.invalidate();
            act.movieGrid.setSelection(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Refills movieList with the movies of a category row. An adult category stays empty until
     * the PIN is entered. Favourite and history entries are the server URL followed by a stream
     * id; entries of another server and unknown ids are skipped.
     */
    public final void fillList(int position) {
        movieList.clear();
        inHistory = position == 2;
        isFavorite = position == 1;
        if (position == 0) {
            movieList.addAll(MovieItem2.itemsById.values());
        } else if (position == 1) {
            ChannelRepository.favouriteIds.clear();
            for (String fav : favouritesStore.getVodFavourites()) {
                MovieItem2 movie = fav.startsWith(AppConstants.baseUrl) ? MovieItem2.itemsById.get(fav.substring(AppConstants.baseUrl.length())) : null;
                if (movie != null) {
                    movieList.add(movie);
                    ChannelRepository.favouriteIds.add(movie.streamId);
                }
            }
        } else if (position == 2) {
            Vector<String> history = historyStore.getVodHistory();
            // Newest first.
            for (int h = history.size() - 1; h >= 0; h--) {
                String entry = history.get(h);
                MovieItem2 movie = entry.startsWith(AppConstants.baseUrl) ? MovieItem2.itemsById.get(entry.substring(AppConstants.baseUrl.length())) : null;
                if (movie != null) {
                    movieList.add(movie);
                }
            }
        } else {
            MovieItem category = ChannelRepository.vodCategoryList.get(position - 3);
            if (isAdultCategory(category.name)) {
                showPinDialog(category);
            } else {
                movieList.addAll(category.movies);
            }
        }
    }

    public final boolean isAdultCategory(String catName) {
        try {
            String name = catName.toLowerCase();
            return name.contains("adult") || name.contains("xxx") || name.contains("18+") || name.contains("porn");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /** Asks for the parental PIN; the category's movies are listed only after the right one. */
    public final void showPinDialog(final MovieItem category) {
        final Dialog pinDialog = new Dialog(this);
        View content = getLayoutInflater().inflate(R.layout.lock_dialog, null);
        final EditText pinField = (EditText) content.findViewById(R.id.lock_et);
        Button okButton = (Button) content.findViewById(R.id.lock_ok_button);
        Button cancelButton = (Button) content.findViewById(R.id.lock_cancel_button);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setContentView(content);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InputValidator.matches(pinField, "") || InputValidator.isEmpty(pinField)) {
                    Toast.makeText(MoviesMobileActivity.this, getResources().getString(R.string.field_cannot_empty), Toast.LENGTH_SHORT).show();
                } else if (InputValidator.matches(pinField, AppConstants.parentalPin)) {
                    movieList.addAll(category.movies);
                    movieAdapter.notifyDataSetChanged();
                    movieGrid.setSelection(0);
                    updateCount(1);
                    pinDialog.dismiss();
                } else {
                    Toast.makeText(MoviesMobileActivity.this, getResources().getString(R.string.incorrect_pin), Toast.LENGTH_SHORT).show();
                }
            }
        });
        cancelButton.setOnClickListener(new DismissDialogListener(pinDialog));
        pinDialog.show();
    }

    public final void updateCount(int position) {
        currentPosition = position;
        totalCount = movieList.size();
        if (channelsCountText != null) {
            channelsCountText.setText(currentPosition + " / " + totalCount);
        }
    }

    /**
     * Rebuilds favouriteIds from the store for the current server. "yes" also redraws the grid.
     */
    public final void refreshFavourites(String parentCall) {
        try {
            ChannelRepository.favouriteIds.clear();
            for (String fav : favouritesStore.getVodFavourites()) {
                MovieItem2 movie = fav.startsWith(AppConstants.baseUrl) ? MovieItem2.itemsById.get(fav.substring(AppConstants.baseUrl.length())) : null;
                if (movie != null) {
                    ChannelRepository.favouriteIds.add(movie.streamId);
                }
            }
            if (parentCall.equalsIgnoreCase("yes")) {
                movieAdapter.notifyDataSetChanged();
                movieGrid.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onActivityResult(int req, int res, Intent data) {
        super.onActivityResult(req, res, data);
        Log.d("MoviesMobileActivity", "onActivityResult req=" + req + ", res=" + res);
        // Back from the detail screen: favourites may have changed and a movie may have been
        // watched, so the favourites row is rebuilt and any other row redrawn with its progress.
        if (req == 7274) {
            if (isFavorite) {
                fillList(1);
                movieAdapter.notifyDataSetChanged();
                updateCount(1);
            } else {
                refreshFavourites("yes");
            }
        }
    }

    @Override
    public final void onDestroy() {
        destroyed = true;
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.activity_m3u_movies_mobile);
        // As on the other movie screens, every start resets the stored order to latest.
        SharedPreferences.Editor editor = getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).edit();
        editor.putString("stb_sort_Pref_name", "stb_sort_latest");
        editor.commit();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (isTablet) {
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        }
        topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
        try {
            Glide.with(this).load(R.drawable.time_format_background).into(new CustomTarget<Drawable>() {
                @Override
                public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    topLayout.setBackground(resource);
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(MoviesMobileActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {
                }
            });
        } catch (Exception e) {
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            e.printStackTrace();
        }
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
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        historyStore = new HistoryStore(this);
        if (favouritesStore == null) {
            favouritesStore = new FavouriteStore(this);
        }
        dateTimeText = (TextView) findViewById(R.id.vod_date_time);
        clockUpdater.run();

        categoryList = (ListView) findViewById(R.id.cat_list);
        movieGrid = (GridView) findViewById(R.id.vod_chan_list);
        channelsCountText = (TextView) findViewById(R.id.channels_count);
        categoryList.setNextFocusRightId(R.id.vod_chan_list);
        movieGrid.setNextFocusLeftId(R.id.cat_list);
        categoryList.setAdapter(new CategoryAdapter(this, ChannelRepository.getCategoryList(), 3));
        categoryList.requestFocus();
        // Row 3 is the first panel category, shown at start.
        categoryList.setSelection(3);
        categoryIndex = 3;
        movieAdapter = new MovieAdapter(this, R.layout.category_text_item95, movieList);
        movieGrid.setAdapter(movieAdapter);
        refreshFavourites("no");
        if (!ChannelRepository.vodCategoryList.isEmpty()) {
            fillList(3);
        }
        movieAdapter.notifyDataSetChanged();
        updateCount(0);

        Button sortButton = (Button) findViewById(R.id.sort_btn);
        sortButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Dialog dialog = new Dialog(MoviesMobileActivity.this, android.R.style.Theme_Holo_Dialog);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.sort_option_dialog);
                dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                CheckBox p1 = (CheckBox) dialog.findViewById(R.id.p1_checkbox);
                CheckBox p2 = (CheckBox) dialog.findViewById(R.id.p2_checkbox);
                CheckBox p3 = (CheckBox) dialog.findViewById(R.id.p3_checkbox);
                CheckBox p4 = (CheckBox) dialog.findViewById(R.id.p4_checkbox);
                CheckBox p5 = (CheckBox) dialog.findViewById(R.id.p5_checkbox);
                String current = getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE).getString("stb_sort_Pref_name", "stb_sort_default");
                p1.setChecked(current.equals("stb_sort_default"));
                p2.setChecked(current.equals("stb_sort_latest"));
                p3.setChecked(current.equals("stb_sort_rating"));
                p4.setChecked(current.equals("stb_sort_ascending"));
                p5.setChecked(current.equals("stb_sort_descending"));
                // Each box's listener gets the four other boxes.
                p1.setOnClickListener(new SortDefaultClickListener(MoviesMobileActivity.this, p2, p3, p4, p5));
                p2.setOnClickListener(new SortLatestClickListener(MoviesMobileActivity.this, p1, p3, p4, p5));
                p3.setOnClickListener(new SortRatingClickListener(MoviesMobileActivity.this, p1, p2, p4, p5));
                p4.setOnClickListener(new SortAscendingClickListener(MoviesMobileActivity.this, p1, p2, p3, p5));
                p5.setOnClickListener(new SortDescendingClickListener(MoviesMobileActivity.this, p1, p2, p3, p4));
                dialog.setCancelable(true);
                dialog.show();
            }
        });

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                itemLongPressed = false;
                categoryIndex = position;
                // With the list style chosen (VOD player settings), All and the panel's categories
                // open as a list in MoviesActivity instead of filling the grid.
                if (position == 0 || position >= 3) {
                    String catId = position == 0 ? "*" : ChannelRepository.vodCategoryList.get(position - 3).id;
                    String title = position == 0 ? getString(R.string.cat_row_all) : ChannelRepository.vodCategoryList.get(position - 3).name;
                    if (MoviesActivity.openListStyle(MoviesMobileActivity.this, catId, title, position >= 3 && isAdultCategory(title))) {
                        return;
                    }
                }
                fillList(position);
                movieAdapter.notifyDataSetChanged();
                movieGrid.setSelection(0);
                updateCount(1);
            }
        });

        movieGrid.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showMovie(position);
                currentPosition = position + 1;
                if (channelsCountText != null) {
                    channelsCountText.setText(currentPosition + " / " + totalCount);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click that follows a long press does nothing while its dialog is up.
                if (itemLongPressed) {
                    return;
                }
                MovieItem2 movie = movieList.get(position);
                showMovie(position);
                postParams = new HashMap<String, String>();
                postParams.put("username", AppConstants.username);
                postParams.put("password", AppConstants.password);
                postParams.put("action", "get_vod_info");
                postParams.put("vod_id", movie.streamId);
                if (requestQueue == null) {
                    requestQueue = Volley.newRequestQueue(MoviesMobileActivity.this);
                }
                requestQueue.add(new MoviesFormRequest(MoviesMobileActivity.this,
                        AppConstants.baseUrl + AppConstants.apiPath, new MovieDetailResponseListener(MoviesMobileActivity.this, position), new VolleyErrorLogger()));
            }
        });

        movieGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                itemLongPressed = true;
                showItemDialog(movieList.get(position));
                return false;
            }
        });

        searchEdit = (EditText) findViewById(R.id.search_et);
        searchButton = (ImageButton) findViewById(R.id.movie_drama_search_button);
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (InputValidator.isEmpty(searchEdit)) {
                    Toast.makeText(MoviesMobileActivity.this, getResources().getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
                    return;
                }
                String query = searchEdit.getText().toString().trim().toLowerCase();
                if (query.length() == 0) {
                    return;
                }
                // Searches every movie, whatever row is selected.
                movieList.clear();
                inHistory = false;
                isFavorite = false;
                for (MovieItem2 movie : MovieItem2.itemsById.values()) {
                    if (movie.name.toLowerCase().contains(query)) {
                        movieList.add(movie);
                    }
                }
                movieAdapter.notifyDataSetChanged();
                updateCount(1);
            }
        });
    }

    /** Shows what the list knows of the movie (name, poster, rating) in the details pane. */
    public final void showMovie(int position) {
        try {
            MovieItem2 movie = movieList.get(position);
            movieNameText.setText(movie.name);
            Glide.with(this).load(movie.logo).placeholder(R.drawable.placeholderblue1).error(R.drawable.placeholderblue1).into(posterImage);
            ratingBar.setRating(Float.parseFloat(movie.rating) / 2.0f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Long-press dialog: in the history row it offers removal from history, elsewhere adding or
     * removing a favourite (the favourites row only offers removal).
     */
    public final void showItemDialog(final MovieItem2 movie) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        LayoutInflater inflater = getLayoutInflater();
        if (inHistory) {
            View content = inflater.inflate(R.layout.app_history_dialog, null);
            dialog.setContentView(content);
            ((TextView) content.findViewById(R.id.history_text)).setText(getResources().getString(R.string.do_you_want_to_delete) + movie.name + getResources().getString(R.string.from_history));
            content.findViewById(R.id.dialog_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    historyStore.removeVodHistory(AppConstants.baseUrl + movie.streamId);
                    fillList(2);
                    movieAdapter.notifyDataSetChanged();
                    updateCount(1);
                    itemLongPressed = false;
                    dialog.dismiss();
                }
            });
            content.findViewById(R.id.dialog_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemLongPressed = false;
                    dialog.dismiss();
                }
            });
        } else {
            View content = inflater.inflate(R.layout.app_fav_dialog, null);
            dialog.setContentView(content);
            selectedMovieId = movie.streamId;
            final boolean stored = favouritesStore.getVodFavourites().contains(AppConstants.baseUrl + selectedMovieId);
            TextView favText = (TextView) content.findViewById(R.id.fav_text);
            Button okButton = (Button) content.findViewById(R.id.dialog_okay);
            if (stored || isFavorite) {
                favText.setText(getResources().getString(R.string.do_you_want_to_remove) + movie.name + getResources().getString(R.string.from_favourites));
                okButton.setText(getResources().getString(R.string.remove));
            } else {
                favText.setText(getResources().getString(R.string.do_you_want_to_add) + movie.name + getResources().getString(R.string.to_favourite));
                okButton.setText(getResources().getString(R.string.add));
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (favouritesStore.getVodFavourites().contains(AppConstants.baseUrl + selectedMovieId)) {
                        favouritesStore.removeVodFavourite(AppConstants.baseUrl + selectedMovieId);
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.removed_from_favourites), Toast.LENGTH_LONG).show();
                    } else {
                        favouritesStore.addVodFavourite(AppConstants.baseUrl + selectedMovieId);
                        Toast.makeText(getBaseContext(), getResources().getString(R.string.added_to_favourites), Toast.LENGTH_LONG).show();
                    }
                    // The favourites row drops the removed movie; other rows only redraw the badge.
                    if (isFavorite) {
                        fillList(1);
                        updateCount(1);
                    }
                    refreshFavourites("yes");
                    itemLongPressed = false;
                    dialog.dismiss();
                }
            });
            content.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    itemLongPressed = false;
                    dialog.dismiss();
                }
            });
        }
        dialog.show();
    }

    /** Redraws the clock every 20 seconds until the screen is destroyed. */
    public Runnable clockUpdater = new Runnable() {
        @Override
        public void run() {
            try {
                Calendar cal = Calendar.getInstance();
                DateFormat time = new SimpleDateFormat("HH:mm");
                DateFormat date = new SimpleDateFormat("EEEE, dd. MMMM yyyy");
                if (dateTimeText != null) {
                    dateTimeText.setText(time.format(cal.getTime()) + " | " + date.format(cal.getTime()));
                }
                if (!destroyed) {
                    new Handler().postDelayed(clockUpdater, 20000);
                }
            } catch (Exception e) {
                Log.d("MoviesMobileActivity", "Exception in setTime");
            }
        }
    };
}
