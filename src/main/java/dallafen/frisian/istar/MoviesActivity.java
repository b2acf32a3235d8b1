package dallafen.frisian.istar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Vector;

import app.handlers.AppConstants;
import app.handlers.CategoryItem;
import app.handlers.LocaleContextWrapper;
import app.handlers.MoviesFinishListener;
import app.handlers.MoviesSearchFocusListener;
import app.handlers.VodItem;
import com.android.volley.Request;

/**
 * The list style of the movie browser (VOD player settings: vodPreferences/vodstyle = liststyle):
 * one category's movies ("*" for all) as a list, loaded page by page from the portal list
 * (AppConstants.portalPath) as it is scrolled, with a search box over what is loaded, the parental
 * PIN for an adult category, and a dialog that closes the screen when the list cannot be loaded.
 * A movie plays in the player the VOD player setting names (request 99).
 */
public class MoviesActivity extends AppCompatActivity {
    public VodListAdapter adapter;
    public ListView listView;
    public SearchView searchView;
    /** Takes the focus when the search box loses it. */
    public View defaultFocusView;
    public TextView titleView;
    public CategoryItem category;
    public boolean censored;
    /** A page request is on its way; no other is sent meanwhile. */
    public boolean loading;
    public String query = "";
    public RequestQueue requestQueue;

    /**
     * Opens the list for a category row when the list style is chosen, and then returns true;
     * with the grid style (the default) it returns false and the caller fills its grid.
     */
    public static boolean openListStyle(Activity from, String categoryId, String title, boolean adult) {
        String style = from.getSharedPreferences("vodPreferences", MODE_PRIVATE).getString("vodstyle", "gridstyle");
        if (!style.equals("liststyle")) {
            return false;
        }
        Intent intent = new Intent(from, MoviesActivity.class);
        intent.putExtra("categoryId", categoryId);
        intent.putExtra("categoryTitle", title);
        intent.putExtra("censored", adult);
        from.startActivity(intent);
        return true;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movies);
        String categoryId = getIntent().getStringExtra("categoryId");
        if (categoryId == null) {
            categoryId = "*";
        }
        censored = getIntent().getBooleanExtra("censored", false);
        // A category keeps the pages it has loaded for the next visit.
        category = CategoryItem.categoriesById.get(categoryId);
        if (category == null) {
            category = new CategoryItem();
            category.categoryId = categoryId;
            category.title = getIntent().getStringExtra("categoryTitle");
            CategoryItem.categoriesById.put(categoryId, category);
        }
        requestQueue = Volley.newRequestQueue(this);
        titleView = (TextView) findViewById(R.id.movies_title);
        titleView.setText(category.title);
        listView = (ListView) findViewById(R.id.movies_list);
        searchView = (SearchView) findViewById(R.id.movies_search);
        defaultFocusView = listView;
        searchView.setOnQueryTextFocusChangeListener(new MoviesSearchFocusListener(this, searchView));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String text) {
                return onQueryTextChange(text);
            }

            @Override
            public boolean onQueryTextChange(String text) {
                query = text.trim().toLowerCase();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                return true;
            }
        });
        // The next page is asked for when the last row comes into view.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisible, int visibleCount, int totalCount) {
                if (adapter != null && adapter.holder != null && firstVisible + visibleCount >= totalCount
                        && adapter.holder.pageNumber > 0 && adapter.holder.loadedItems.size() < adapter.holder.totalCount) {
                    loadChannels(adapter.holder, firstVisible, adapter.holder.pageNumber + 1);
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                play(adapter.getItem(position), position);
            }
        });
        if (censored) {
            showPinDialog();
        } else {
            adapter = new VodListAdapter(this);
            adapter.holder = category;
            listView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
            if (category.pageNumber == 0 || category.loadedItems.size() < category.totalCount) {
                loadChannels(category, 0, category.pageNumber + 1);
            }
        }
    }

    /** The PIN dialog of an adult category; cancel closes the screen. */
    public final void showPinDialog() {
        final Dialog pinDialog = new Dialog(this);
        View content = getLayoutInflater().inflate(R.layout.lock_dialog, null);
        EditText pinField = (EditText) content.findViewById(R.id.lock_et);
        Button okButton = (Button) content.findViewById(R.id.lock_ok_button);
        Button cancelButton = (Button) content.findViewById(R.id.lock_cancel_button);
        pinDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        pinDialog.setContentView(content);
        pinDialog.setCancelable(false);
        okButton.setOnClickListener(new PinConfirmClickListener(this, pinField, category, pinDialog));
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pinDialog.dismiss();
                finish();
            }
        });
        pinDialog.show();
    }

    /**
     * Asks the portal for one page of the category and adds its movies to the category; selection
     * is the row kept selected afterwards. A failed or unreadable answer shows a dialog that closes
     * the screen.
     */
    public void loadChannels(final CategoryItem item, final int selection, final int page) {
        if (loading) {
            return;
        }
        loading = true;
        String url = AppConstants.baseUrl + AppConstants.portalPath + "?type=vod&action=get_ordered_list&category="
                + Uri.encode(item.categoryId) + "&p=" + page + "&username=" + Uri.encode(AppConstants.username)
                + "&password=" + Uri.encode(AppConstants.password) + "&JsHttpRequest=1-xml";
        requestQueue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loading = false;
                try {
                    JSONObject js = new JSONObject(response).getJSONObject("js");
                    JSONArray data = js.getJSONArray("data");
                    String host = Uri.parse(AppConstants.baseUrl).getEncodedAuthority();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject json = data.getJSONObject(i);
                        VodItem vod = VodItem.fromJson(json, host, censored);
                        // A name seen before is not parsed again: the earlier item stands for it.
                        if (vod == null) {
                            vod = (VodItem) VodItem.itemsByName.get(json.getString("name"));
                        }
                        if (vod != null && !item.loadedItems.contains(vod)) {
                            item.loadedItems.add(vod);
                        }
                    }
                    item.totalCount = js.getLong("total_items");
                    item.pageNumber = page;
                    item.loaded = item.loadedItems.size() >= item.totalCount;
                    adapter.notifyDataSetChanged();
                    if (selection > 0) {
                        listView.setSelection(selection);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    showLoadError();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading = false;
                showLoadError();
            }
        }));
    }

    public final void showLoadError() {
        AlertDialog dialog = new AlertDialog.Builder(this).setMessage(R.string.vod_list_error)
                .setPositiveButton(R.string.vod_ok, null).create();
        dialog.setOnDismissListener(new MoviesFinishListener(this));
        dialog.show();
    }

    /** Opens the player of the chosen engine for the movie's address (its cmd). */
    public final void play(VodItem vod, int position) {
        String player = getSharedPreferences("playerPreferences", MODE_PRIVATE).getString("appplayer", "vodexoplayer");
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        boolean tvBox = HomeActivity.isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), metrics.densityDpi)
                || getResources().getBoolean(R.bool.isTablet);
        Intent intent;
        if (player.equals("vodijkplayer")) {
            intent = new Intent(this, tvBox ? IjkBoxPlayerActivity.class : IjkMoviesMobilePlayerActivity.class);
        } else if (player.equals("vodexoplayer")) {
            intent = new Intent(this, tvBox ? ExoNewMoviesPlayerActivity.class : ExoMoviesMobilePlayerActivity.class);
        } else {
            intent = new Intent(this, tvBox ? VlcM3uMoviesActivity.class : VlcMoviesMobileActivity.class);
        }
        intent.putExtra("url", vod.cmd);
        intent.putExtra("name", vod.name);
        intent.putExtra("description", vod.description);
        intent.putExtra("orgName", vod.name);
        intent.putExtra("logo", vod.screenshotUrl);
        intent.putExtra("vodOrSeries", "vod");
        intent.putExtra("mIndex", position);
        intent.putExtra("catIndex", 0);
        intent.putExtra("sFocus", "natural");
        intent.putExtra("streamId", vod.idString);
        intent.putExtra("mGenre", vod.categoryTitle);
        intent.putExtra("mYear", vod.year);
        startActivityForResult(intent, 99);
    }

    @Override
    public void onDestroy() {
        requestQueue.stop();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /** The rows: the loaded movies of holder whose name contains the search text. */
    public final class VodListAdapter extends BaseAdapter {
        public final MoviesActivity activity;
        public CategoryItem holder;
        public final Vector<VodItem> shown = new Vector<VodItem>();

        public VodListAdapter(MoviesActivity activity) {
            this.activity = activity;
        }

        @Override
        public void notifyDataSetChanged() {
            shown.clear();
            if (holder != null) {
                for (VodItem vod : holder.loadedItems) {
                    if (query.isEmpty() || (vod.name != null && vod.name.toLowerCase().contains(query))) {
                        shown.add(vod);
                    }
                }
            }
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return shown.size();
        }

        @Override
        public VodItem getItem(int position) {
            return shown.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.vod_list_item, parent, false);
            }
            VodItem vod = shown.get(position);
            ((TextView) convertView.findViewById(R.id.vod_item_name)).setText(vod.name);
            ((TextView) convertView.findViewById(R.id.vod_item_info)).setText(vod.year + "  " + vod.rating);
            try {
                Glide.with(activity).load(vod.screenshotUrl).placeholder(R.drawable.placeholderblue1)
                        .error(R.drawable.placeholderblue1).into((ImageView) convertView.findViewById(R.id.vod_item_logo));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }
    }
}
