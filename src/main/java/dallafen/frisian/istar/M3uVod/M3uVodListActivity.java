package dallafen.frisian.istar.M3uVod;

import static app.handlers.AppConstants.favouritePrefix;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Collections;
import java.util.Vector;

import app.adapter.CategoryAdapter;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.livetv.Category;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import dallafen.frisian.istar.ExoMoviesMobilePlayerActivity;
import dallafen.frisian.istar.ExoNewMoviesPlayerActivity;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.IjkBoxPlayerActivity;
import dallafen.frisian.istar.IjkMoviesMobilePlayerActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.VlcM3uMoviesActivity;
import dallafen.frisian.istar.VlcMoviesMobileActivity;
import model.Channel;
import movies.MovieGridAdapter;
import sorting.AscendingSortListener;
import sorting.DefaultSortListener;
import sorting.DescendingSortListener;

/**
 * The M3U movie and series browsers that M3uMoviesMobileActivity has no twin for (movies on a TV
 * box or tablet, series on both): the playlist's groups (rows 0 Favourites and 1 History first,
 * then groups() at position - 2) beside a grid of their entries. A click plays the entry in the
 * player of the engine chosen in playerPreferences/appplayer (TV-box or phone players); a long
 * press adds or removes a favourite (key favouritePrefix + name, as M3uMoviesMobileActivity);
 * sort_btn sorts by name, search filters the open group by name.
 */
public abstract class M3uVodListActivity extends AppCompatActivity {
    public ListView categoryList;
    public GridView movieGrid;
    public TextView channelsCountView;
    public MovieGridAdapter movieAdapter;
    /** items is what the grid shows (filtered and sorted); allItems the whole open group. */
    public Vector<Channel> items = new Vector<>();
    public Vector<Channel> allItems = new Vector<>();
    public int catIndex;
    public boolean inFavourites;
    public FavouriteStore favourites;
    public HistoryStore history;
    public boolean isTvDevice;

    /** The screen's layout: it holds cat_list, vod_chan_list, channels_count, sort_btn and a search. */
    public abstract int layoutId();

    /** The grid cell layout (ids of MovieGridAdapter). */
    public abstract int itemLayoutId();

    /** The playlist groups listed. */
    public abstract Vector<Category> groups();

    /** True for the TV-box players, false for the phone players. */
    public abstract boolean tvBoxPlayers();

    /** "vod" or "series", the vodOrSeries extra; it also picks the favourite and history tables. */
    public abstract String vodOrSeries();

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        isTvDevice = HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi);
        setContentView(layoutId());

        favourites = new FavouriteStore(this);
        history = new HistoryStore(this);
        categoryList = findViewById(R.id.cat_list);
        movieGrid = findViewById(R.id.vod_chan_list);
        channelsCountView = findViewById(R.id.channels_count);
        categoryList.setNextFocusRightId(R.id.vod_chan_list);
        movieGrid.setNextFocusLeftId(R.id.cat_list);

        categoryList.setAdapter(new CategoryAdapter(this, ChannelRepository.getNames(groups()), 2));
        movieAdapter = new MovieGridAdapter(this, itemLayoutId(), items);
        movieGrid.setAdapter(movieAdapter);
        refreshFavourites();
        showCategory(groups().isEmpty() ? 0 : 2);
        categoryList.setSelection(catIndex);
        categoryList.requestFocus();

        categoryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                showCategory(position);
            }
        });
        movieGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                startPlayer(position);
            }
        });
        movieGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showFavouriteDialog(items.get(position));
                return true;
            }
        });
        findViewById(R.id.sort_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSortDialog();
            }
        });

        // TV layouts have a search button opening a dialog; phone layouts an inline field.
        View searchButton = findViewById(R.id.search_btn);
        if (searchButton != null) {
            searchButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSearchDialog();
                }
            });
        } else {
            final EditText searchEt = findViewById(R.id.search_et);
            findViewById(R.id.movie_drama_search_button).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    search(searchEt.getText().toString().trim());
                }
            });
        }
    }

    /** Fills the grid with row position of the category list (0 favourites, 1 history, else a group). */
    public final void showCategory(int position) {
        catIndex = position;
        inFavourites = position == 0;
        allItems.clear();
        if (position == 0) {
            for (String key : storedFavourites()) {
                addStored(key);
            }
        } else if (position == 1) {
            Vector<String> keys = storedHistory();
            for (int i = keys.size() - 1; i >= 0; i--) {
                addStored(keys.get(i));
            }
        } else {
            allItems.addAll(groups().get(position - 2).channels);
        }
        sortItems(true);
    }

    private void addStored(String key) {
        if (key.startsWith(favouritePrefix)) {
            Channel channel = Channel.channelsById.get(key.substring(favouritePrefix.length()));
            if (channel != null) {
                allItems.add(channel);
            }
        }
    }

    /** Refills items from allItems in the order stored in stb_sort_Pref (default keeps the loaded order). */
    public final void sortItems(boolean notify) {
        items.clear();
        items.addAll(allItems);
        String choice = getSharedPreferences("stb_sort_Pref", MODE_PRIVATE).getString("stb_sort_Pref_name", "stb_sort_default");
        if (choice.equals("stb_sort_ascending")) {
            Collections.sort(items, new AscendingComparator());
        } else if (choice.equals("stb_sort_descending")) {
            Collections.sort(items, new DescendingComparator());
        }
        if (notify) {
            movieAdapter.notifyDataSetChanged();
            movieGrid.setSelection(0);
            showCount();
        }
    }

    /** Keeps the entries of the open group whose name contains text, ignoring case. */
    public final void search(String text) {
        if (text.isEmpty()) {
            Toast.makeText(this, getString(R.string.no_text_found_to_search), Toast.LENGTH_SHORT).show();
            return;
        }
        items.clear();
        for (Channel channel : allItems) {
            if (channel.name.toLowerCase().contains(text.toLowerCase())) {
                items.add(channel);
            }
        }
        movieAdapter.notifyDataSetChanged();
        showCount();
    }

    public final void showCount() {
        if (channelsCountView != null) {
            channelsCountView.setText((items.isEmpty() ? 0 : 1) + " / " + items.size());
        }
    }

    public final Vector<String> storedFavourites() {
        return vodOrSeries().equals("series") ? favourites.getSeriesFavourites() : favourites.getVodFavourites();
    }

    public final Vector<String> storedHistory() {
        return vodOrSeries().equals("series") ? history.getSeriesHistory() : history.getVodHistory();
    }

    /** Rebuilds the names in ChannelRepository.favouriteIds that the grid badges read. */
    public final void refreshFavourites() {
        ChannelRepository.favouriteIds.clear();
        for (String key : storedFavourites()) {
            if (key.startsWith(favouritePrefix)) {
                ChannelRepository.favouriteIds.add(key.substring(favouritePrefix.length()));
            }
        }
    }

    /** Asks to add the entry to the favourites, or to remove it when it is one already. */
    public final void showFavouriteDialog(final Channel channel) {
        final String key = favouritePrefix + channel.name;
        final boolean isFavourite = storedFavourites().contains(key);
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.app_fav_dialog);
        ((TextView) dialog.findViewById(R.id.fav_text)).setText(isFavourite
                ? "Do you want to remove " + channel.name + " from Favourite?"
                : "Do you want to add " + channel.name + " to Favourite?");
        Button okButton = dialog.findViewById(R.id.dialog_okay);
        okButton.setText(isFavourite ? "Remove" : "Add");
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean series = vodOrSeries().equals("series");
                if (isFavourite && series) {
                    favourites.removeSeriesFavourite(key);
                } else if (isFavourite) {
                    favourites.removeVodFavourite(key);
                } else if (series) {
                    favourites.addSeriesFavourite(key);
                } else {
                    favourites.addVodFavourite(key);
                }
                refreshFavourites();
                if (inFavourites) {
                    showCategory(0);
                } else {
                    movieAdapter.notifyDataSetChanged();
                }
                dialog.dismiss();
            }
        });
        dialog.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public final void showSortDialog() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_Holo_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sort_option_m3u_mobile_dialog);
        CheckBox defaultBox = dialog.findViewById(R.id.p1_checkbox);
        CheckBox ascendingBox = dialog.findViewById(R.id.p4_checkbox);
        CheckBox descendingBox = dialog.findViewById(R.id.p5_checkbox);
        String choice = getSharedPreferences("stb_sort_Pref", MODE_PRIVATE).getString("stb_sort_Pref_name", "stb_sort_default");
        defaultBox.setChecked(choice.equals("stb_sort_default"));
        ascendingBox.setChecked(choice.equals("stb_sort_ascending"));
        descendingBox.setChecked(choice.equals("stb_sort_descending"));
        defaultBox.setOnClickListener(new DefaultSortListener(this, ascendingBox, descendingBox));
        ascendingBox.setOnClickListener(new AscendingSortListener(this, defaultBox, descendingBox));
        descendingBox.setOnClickListener(new DescendingSortListener(this, defaultBox, ascendingBox));
        dialog.setCancelable(true);
        dialog.show();
    }

    public final void showSearchDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(isTvDevice ? R.layout.vod_search_dialog_tv : R.layout.vod_search_dialog);
        final EditText searchEt = dialog.findViewById(R.id.search_et);
        dialog.findViewById(R.id.search_ok_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                search(searchEt.getText().toString().trim());
            }
        });
        dialog.findViewById(R.id.search_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /** Records the entry in the history and opens the chosen engine's player on its URL. */
    public final void startPlayer(int position) {
        Channel channel = items.get(position);
        String key = favouritePrefix + channel.name;
        if (!storedHistory().contains(key)) {
            if (vodOrSeries().equals("series")) {
                history.addSeriesHistory(key);
            } else {
                history.addVodHistory(key);
            }
        }
        String engine = getSharedPreferences("playerPreferences", MODE_PRIVATE).getString("appplayer", "vodexoplayer");
        Class<?> player;
        if (engine.equals("vodijkplayer")) {
            player = tvBoxPlayers() ? IjkBoxPlayerActivity.class : IjkMoviesMobilePlayerActivity.class;
        } else if (engine.equals("vodexoplayer")) {
            player = tvBoxPlayers() ? ExoNewMoviesPlayerActivity.class : ExoMoviesMobilePlayerActivity.class;
        } else {
            player = tvBoxPlayers() ? VlcM3uMoviesActivity.class : VlcMoviesMobileActivity.class;
        }
        Intent intent = new Intent(this, player);
        intent.putExtra("url", channel.url);
        intent.putExtra("name", channel.name);
        intent.putExtra("description", "");
        intent.putExtra("orgName", channel.name);
        intent.putExtra("logo", channel.logo);
        intent.putExtra("vodOrSeries", vodOrSeries());
        intent.putExtra("mIndex", position);
        intent.putExtra("catIndex", catIndex);
        intent.putExtra("sFocus", "natural");
        intent.putExtra("streamId", channel.streamId);
        intent.putExtra("mGenre", channel.category);
        intent.putExtra("mYear", "");
        startActivityForResult(intent, 7274);
    }

    /** Back from a player: favourites and watched progress may have changed. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 7274) {
            refreshFavourites();
            if (catIndex <= 1) {
                showCategory(catIndex);
            } else {
                movieAdapter.notifyDataSetChanged();
            }
        }
    }
}
