/*
 * Shows live, VOD and series category names in three check lists, one per section. onCreate picks
 * a TV, tablet or mobile layout. It then fills the live names either from locally stored
 * categories or, when none are stored, from a get_live_categories request whose response triggers
 * loadVodCategories; the stored path calls loadVodCategories directly. Requests share one lazily
 * made queue, and the live request reads the shared requestParams field at send time.
 * setupAdapters binds the three name vectors to their lists and reveals the sections. Each header
 * toggle either clears its table or, through an AsyncTask, fills it with every name in the
 * section.
 */
package dallafen.frisian.istar;

import app.adapter.CategoryCheckAdapter;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.AuthFailureError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import app.handlers.AppConstants;
import app.handlers.CategoryOrderComparator;
import app.handlers.CategoryToggleListener;
import app.handlers.HideCatErrorListener;
import app.handlers.HideCatPostRequest;
import app.handlers.HideCatRequest;
import app.handlers.HideCatResponseListener;
import app.handlers.LocaleContextWrapper;
import app.handlers.MovieCategoryToggleListener;
import app.handlers.HideCatErrorListener2;
import app.handlers.HideCatResponseListener2;
import app.handlers.CategoryToggleListener2;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import app.livetv.Category;
import app.livetv.CategoryDatabase;

import org.json.JSONArray;
import org.json.JSONObject;

import app.storage.LastPlayedStore;

import util.LogHelper;
import util.LogUtil;
import android.view.WindowManager;

/**
 * Screen for choosing, per live, VOD and series section, which categories are listed. Each section
 * has a header checkbox backed by one app.storage.CategoryDatabase table: catptable, movieptable or
 * seriesptable.
 */
public class HideCatActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE = 0;
    /**
     * Parameters of the request being prepared; each loader replaces the map rather than editing
     * it, and the live request copies whatever the field holds when its parameters are read.
     */
    public HashMap<String, String> requestParams;
    public ListView seriesListView;
    public ListView tvListView;
    public ListView moviesListView;
    public RelativeLayout topLayout;
    /**
     * The three name vectors are handed to the adapters by reference in setupAdapters, so they are
     * cleared and appended in place, never reassigned.
     */
    public Vector<String> tvCategoryNames = new Vector<>();
    public Vector<String> vodCategoryNames = new Vector<>();
    public Vector<String> seriesCategoryNames = new Vector<>();
    /**
     * This is app.livetv.CategoryDatabase, the source of cached live categories; the per-section
     * tables go through the separately named app.storage.CategoryDatabase.
     */
    public CategoryDatabase categoryStore;
    public CategoryCheckAdapter tvAdapter, vodAdapter, seriesAdapter;
    public boolean isTablet;
    public LinearLayout tvCategoryLayout;
    public LinearLayout vodCategoryLayout;
    public LinearLayout seriesCategoryLayout;
    public CheckBox tvCheckBox;
    public CheckBox vodCheckBox;
    public CheckBox seriesCheckBox;
    /**
     * Filled in onCreate; its densityDpi feeds every isTvDevice check, so setupAdapters must not
     * run before onCreate.
     */
    public DisplayMetrics displayMetrics;
    private RequestQueue requestQueue;

    /** The screen's one request queue, made on first use and stopped in onDestroy. */
    private RequestQueue queue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }
        return requestQueue;
    }

    /**
     * Requests series category names with action get_series_categories and the same credentials as
     * the other loaders; results go to HideCatResponseListener2 and failures to
     * HideCatErrorListener2. It is static, so the activity is passed in explicitly.
     */
    public static void loadSeriesCategories(HideCatActivity hideCatActivity) {
        // Shows the player loading indicator; a missing view is only logged, so the request is
        // still sent.
        try {
            hideCatActivity.findViewById(R.id.connecting_indicator_player).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hideCatActivity.requestParams = new HashMap<>();
        hideCatActivity.requestParams.clear();
        hideCatActivity.requestParams.put("username", AppConstants.username);
        hideCatActivity.requestParams.put("password", AppConstants.password);
        hideCatActivity.requestParams.put("action", "get_series_categories");
        RequestQueue requestQueue = hideCatActivity.queue();
        Request request = new HideCatRequest(hideCatActivity, AppConstants.baseUrl + AppConstants.apiPath,
                new HideCatResponseListener2(hideCatActivity), new HideCatErrorListener2(hideCatActivity));
        // 10 s initial timeout with one retry; with Volley's default backoff multiplier of 1, the
        // retry waits up to 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so each call goes to the server.
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Posts to the API using whatever requestParams holds at send time. onCreate sets action
     * get_live_categories just before calling this, and the method itself sets no parameters.
     */
    public final void loadLiveCategories() {
        RequestQueue requestQueue = queue();
        Request request = new StringRequest(Request.Method.POST, AppConstants.baseUrl + AppConstants.apiPath,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        // The raw Listener delivers the StringRequest body as an Object.
                        String response = (String) o;
                        try {
                            // Cleared before parsing so a repeated response does not append
                            // duplicates; the body is expected to be a JSON array of objects each
                            // carrying category_name.
                            tvCategoryNames.clear();
                            JSONArray jSONArray = new JSONArray(response);
                            int i = 0;
                            while (i < jSONArray.length()) {
                                JSONObject jSONObject = jSONArray.getJSONObject(i);
                                i++;
                                // A malformed element or a missing category_name throws out of the
                                // loop, keeping only the names added before it.
                                String categoryName = jSONObject.getString("category_name");
                                tvCategoryNames.add(categoryName);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // VOD loading starts only after the live response is handled, so
                        // requestParams is not replaced while the live request still needs it.
                        // It also runs if parsing throws.
                        loadVodCategories();
                    }
                },
                new VolleyErrorListener("mylog")) {
            // Form encoding matches the key and value pairs returned by getParams.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
            }

            @Override
            public Map<String, String> getParams() throws AuthFailureError {
                // A null map yields no parameters, so Volley sends the request with no body.
                if (requestParams == null) {
                    return null;
                }
                // The copy is taken when Volley reads the parameters, so replacing requestParams
                // afterwards cannot alter this request.
                HashMap<String, String> params = new HashMap<>();
                for (String str : requestParams.keySet()) {
                    params.put(str, requestParams.get(str));
                }
                return params;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Shows the indicator and posts get_vod_categories through HideCatPostRequest; results go to
     * HideCatResponseListener and failures to HideCatErrorListener.
     */
    public final void loadVodCategories() {


        try {
            findViewById(R.id.connecting_indicator_player).setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        requestParams = new HashMap<>();
        requestParams.clear();
        requestParams.put("username", AppConstants.username);
        requestParams.put("password", AppConstants.password);
        requestParams.put("action", "get_vod_categories");
        RequestQueue requestQueue = queue();
        Request request = new HideCatPostRequest(this, AppConstants.baseUrl + AppConstants.apiPath,
                new HideCatResponseListener(this), new HideCatErrorListener(this));
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        requestQueue.add(request);
    }

    /**
     * Builds one adapter per section over the shared name vectors, wires each list's item clicks
     * to its own toggle listener, then makes the three sections visible. It needs onCreate to have
     * set displayMetrics, the list views and the layouts; any exception skips the remaining steps
     * and can leave sections invisible.
     */
    public static void setupAdapters(HideCatActivity hideCatActivity) {
        try {
            // One app.storage store instance is shared by the three click listeners.
            app.storage.CategoryDatabase hiddenCategoryStore = new app.storage.CategoryDatabase(hideCatActivity);

            UiModeManager uiModeManager = (UiModeManager) hideCatActivity.getSystemService(Context.UI_MODE_SERVICE);

            // Row layout uses the same precedence as onCreate's content view: TV first, then
            // tablet, else mobile. The last argument tags the adapter with its section.
            if (HomeActivity.isTvDevice(uiModeManager, hideCatActivity.displayMetrics.densityDpi))
                hideCatActivity.tvAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24_tv, hideCatActivity.tvCategoryNames,"live");
            else if (hideCatActivity.isTablet)
                hideCatActivity.tvAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24, hideCatActivity.tvCategoryNames,"live");
            else
                hideCatActivity.tvAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24_mobile, hideCatActivity.tvCategoryNames,"live");

            hideCatActivity.tvListView.setAdapter(hideCatActivity.tvAdapter);
            hideCatActivity.tvListView.setOnItemClickListener(new CategoryToggleListener(hideCatActivity, hiddenCategoryStore));


            if (HomeActivity.isTvDevice(uiModeManager, hideCatActivity.displayMetrics.densityDpi))
                hideCatActivity.vodAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24_tv, hideCatActivity.vodCategoryNames, "vod");
            else if (hideCatActivity.isTablet)
                hideCatActivity.vodAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24, hideCatActivity.vodCategoryNames, "vod");
            else
                hideCatActivity.vodAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24_mobile, hideCatActivity.vodCategoryNames, "vod");

            hideCatActivity.moviesListView.setAdapter(hideCatActivity.vodAdapter);
            hideCatActivity.moviesListView.setOnItemClickListener(new MovieCategoryToggleListener(hideCatActivity, hiddenCategoryStore));


            if (HomeActivity.isTvDevice(uiModeManager, hideCatActivity.displayMetrics.densityDpi))
                hideCatActivity.seriesAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24_tv, hideCatActivity.seriesCategoryNames, "series");
            else if (hideCatActivity.isTablet)
                hideCatActivity.seriesAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24, hideCatActivity.seriesCategoryNames, "series");
            else
                hideCatActivity.seriesAdapter = new CategoryCheckAdapter(hideCatActivity, R.layout.text_item24_mobile, hideCatActivity.seriesCategoryNames, "series");

            hideCatActivity.seriesListView.setAdapter(hideCatActivity.seriesAdapter);
            hideCatActivity.seriesListView.setOnItemClickListener(new CategoryToggleListener2(hideCatActivity, hiddenCategoryStore));

            // The sections were set INVISIBLE in onCreate and appear only once their adapters are
            // bound.
            hideCatActivity.tvCategoryLayout.setVisibility(View.VISIBLE);
            hideCatActivity.vodCategoryLayout.setVisibility(View.VISIBLE);
            hideCatActivity.seriesCategoryLayout.setVisibility(View.VISIBLE);


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);


        // Read from a resource boolean, so it follows the resource qualifiers of the current
        // configuration.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        // displayMetrics is passed to LogUtil.readMetrics with the default display here, before
        // the isTvDevice check below reads its densityDpi.
        Log.d("HideCatActivity", LogUtil.readMetrics(getWindowManager().getDefaultDisplay(), displayMetrics, "onCreate: ").append(isTablet).append(" ").append(displayMetrics.densityDpi).append(" ").append(displayMetrics.density).append(" ").append(displayMetrics.widthPixels).append(" ").append(displayMetrics.heightPixels).toString());

        UiModeManager uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);
        // TV wins over the tablet flag, so a device that is both gets the TV layout.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
            setContentView(R.layout.activity_hide_cat_tv);
        } else if (isTablet) {
            setContentView(R.layout.activity_hide_cat);
        } else {
            setContentView(R.layout.activity_hide_cat_mobile);
        }


        // Both branches go fullscreen and keep the screen on; only tablets also hide the action
        // bar and call HomeActivity.hideSystemUi.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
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
            // The background image loads asynchronously; while it loads, and if it fails, the top
            // layout shows the plain setting background colour.
            Glide.with(this)
                    .load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(HideCatActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public void onLoadStarted(Drawable placeholder) {
                    topLayout.setBackgroundColor(ContextCompat.getColor(HideCatActivity.this, R.color.colorSettingBackground));
                }

                // Nothing is reset on clear, so the last background set stays on the layout.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                }

                @Override
                public void onResourceReady(Drawable obj, Transition<? super Drawable> transition) {
                    Drawable resource = (Drawable) obj;
                    topLayout.setBackground(resource);
                }
            });

        } catch (Exception e) {
            // If the Glide setup throws, the same fallback colour is applied directly.
            topLayout.setBackgroundColor(ContextCompat.getColor(HideCatActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();

        }


        categoryStore = new CategoryDatabase(this);
        tvCategoryLayout = (LinearLayout) findViewById(R.id.man_tv_cat_layout);
        vodCategoryLayout = (LinearLayout) findViewById(R.id.man_vod_cat_layout);
        seriesCategoryLayout = (LinearLayout) findViewById(R.id.man_series_cat_layout);

        // INVISIBLE rather than GONE keeps the sections' space in the layout while they are still
        // empty.
        tvCategoryLayout.setVisibility(View.INVISIBLE);
        vodCategoryLayout.setVisibility(View.INVISIBLE);
        seriesCategoryLayout.setVisibility(View.INVISIBLE);


        tvCheckBox = (CheckBox) findViewById(R.id.cat_tv_checkbox);
        vodCheckBox = (CheckBox) findViewById(R.id.cat_vod_checkbox);
        seriesCheckBox = (CheckBox) findViewById(R.id.cat_series_checkbox);

        // Live header toggle. Unchecking fills catptable with every live name through
        // CategoryCacheTask; checking clears catptable and refreshes the list. The checkbox flips
        // even when no adapter is bound yet, and in that case the table is left as it is.
        tvCategoryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (tvCheckBox.isChecked()) {
                    tvCheckBox.setChecked(false);
                    new CategoryCacheTask().execute(new String[0]);
                    return;
                }
                tvCheckBox.setChecked(true);
                if (!(tvListView == null || tvAdapter == null)) {
                    new app.storage.CategoryDatabase(HideCatActivity.this).clearTable("catptable");
                    tvAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same toggle for VOD, over movieptable and MovieCacheTask.
        vodCategoryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (vodCheckBox.isChecked()) {
                    vodCheckBox.setChecked(false);
                    new MovieCacheTask().execute(new String[0]);
                    return;
                }
                vodCheckBox.setChecked(true);
                if (!(moviesListView == null || vodAdapter == null)) {
                    new app.storage.CategoryDatabase(HideCatActivity.this).clearTable("movieptable");
                    vodAdapter.notifyDataSetChanged();
                }
            }
        });

        // Same toggle for series, over seriesptable and SeriesCacheTask.
        seriesCategoryLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (seriesCheckBox.isChecked()) {
                    seriesCheckBox.setChecked(false);
                    new SeriesCacheTask().execute(new String[0]);
                    return;
                }
                seriesCheckBox.setChecked(true);
                if (!(seriesListView == null || seriesAdapter == null)) {
                    new app.storage.CategoryDatabase(HideCatActivity.this).clearTable("seriesptable");
                    seriesAdapter.notifyDataSetChanged();
                }
            }
        });


        tvListView = (ListView) findViewById(R.id.tv_list_is);
        moviesListView = (ListView) findViewById(R.id.movies_list_is);
        seriesListView = (ListView) findViewById(R.id.tvseries_list_is);
        // These left and right focus links let a D-pad move across the lists in the order live,
        // VOD, series.
        tvListView.setNextFocusRightId(R.id.movies_list_is);
        moviesListView.setNextFocusRightId(R.id.tvseries_list_is);
        seriesListView.setNextFocusLeftId(R.id.movies_list_is);
        moviesListView.setNextFocusLeftId(R.id.tv_list_is);


        tvCategoryNames.clear();
        vodCategoryNames.clear();
        seriesCategoryNames.clear();

        Log.d("HideCatActivity", "onCreate: load player categories");

        try {
            // Cached live categories for the current profile prefix, sorted by
            // CategoryOrderComparator before their names are copied.
            Vector loadCategories = this.categoryStore.loadCategories(AppConstants.categoryPrefix);
            Collections.sort(loadCategories, CategoryOrderComparator.INSTANCE);
            // Nothing is cached, so the names come from the server. requestParams must be filled
            // first because loadLiveCategories sets none and its request reads the field when
            // sent.
            if (loadCategories.isEmpty()) {
                requestParams = new HashMap<>();
                requestParams.clear();
                requestParams.put("username", AppConstants.username);
                requestParams.put("password", AppConstants.password);
                requestParams.put("action", "get_live_categories");
                loadLiveCategories();
            } else {
                Iterator it = loadCategories.iterator();
                while (it.hasNext()) {
                    Category category = (Category) it.next();
                    // Favourite and History are skipped so they never appear in the live list.
                    if (!(category.name.equals("Favourite") || category.name.equals("History"))) {
                        tvCategoryNames.add(category.name);
                    }
                }
                // With cached names, VOD loading starts at once; on the network path it starts
                // from the live response instead.
                loadVodCategories();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A header starts checked only when its table is empty, the same state its toggle produces
        // when checked; otherwise it starts unchecked.
        app.storage.CategoryDatabase hiddenCategoryStore = new app.storage.CategoryDatabase(this);
        Vector categories = hiddenCategoryStore.getCategories("catptable");
        Vector categories2 = hiddenCategoryStore.getCategories("movieptable");
        Vector categories3 = hiddenCategoryStore.getCategories("seriesptable");

        if (categories.isEmpty())
            tvCheckBox.setChecked(true);
        if (categories2.isEmpty())
            vodCheckBox.setChecked(true);
        if (categories3.isEmpty())
            seriesCheckBox.setChecked(true);


        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new SystemUiVisibilityListener());
    }

    /**
     * Stops the queue made by queue(); the field is null when no loader ran, hence the check.
     */
    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    /**
     * On every pause, the row with pk_id 1 is deleted from recentChannel through LastPlayedStore,
     * but only when its database is open; failures are only logged.
     */
    @Override
    public final void onPause() {
        super.onPause();
        try {
            LastPlayedStore lastSeenStore = new LastPlayedStore(this);
            if (lastSeenStore.isOpen() && lastSeenStore.getDatabase() != null) {
                lastSeenStore.database.execSQL("DELETE FROM recentChannel WHERE pk_id=1");
                Log.d("LastPlayerChannelInfoDB", "removeChannel: done...");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The base context is wrapped by LocaleContextWrapper before the activity uses it, so
     * resources resolve through the wrapped context.
     */
    @Override
    public final void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }


    /**
     * Fills catptable with every live name off the main thread. Each name is stored with
     * AppConstants.categoryPrefix as a prefix, so entries are scoped to the current profile.
     */
    public final class CategoryCacheTask extends AsyncTask<String, String, String> {
        CategoryCacheTask() {
        }

        /**
         * Clears catptable, then inserts each live name with the prefix, one insert per name; for
         * prefix P and names News and Sports, it stores PNews and PSports. Nothing is written
         * while the list or adapter is not yet bound.
         */
        @Override
        public final String doInBackground(String... strings) {
            try {
                if (!(tvListView == null || tvAdapter == null)) {
                    app.storage.CategoryDatabase hiddenCategoryStore = new app.storage.CategoryDatabase(HideCatActivity.this);
                    hiddenCategoryStore.clearTable("catptable");
                    // A null or empty name vector leaves the table cleared.
                    if (!(tvCategoryNames == null || tvCategoryNames.isEmpty())) {
                        Iterator it = tvCategoryNames.iterator();
                        while (it.hasNext()) {
                            String str = (String) it.next();
                            hiddenCategoryStore.insertCategory(AppConstants.categoryPrefix + str, "catptable");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The return value is ignored by onPostExecute.
            return "";
        }

        /**
         * Shows connecting_indicator, a different view from the connecting_indicator_player used
         * by the loaders.
         */
        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
        }

        /**
         * Runs on the main thread after the writes, redrawing the list now that the table has
         * changed, then hides the indicator.
         */
        @Override
        public final void onPostExecute(String str) {
            try {
                tvAdapter.notifyDataSetChanged();
                findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Series counterpart of CategoryCacheTask: replaces the contents of seriesptable with every
     * prefixed series name off the main thread, and skips when the series list or adapter is not
     * bound.
     */
    public final class SeriesCacheTask extends AsyncTask<String, String, String> {
        SeriesCacheTask() {
        }

        @Override
        public final String doInBackground(String... strings) {
            try {
                if (!(seriesListView == null || seriesAdapter == null)) {
                    app.storage.CategoryDatabase hiddenCategoryStore = new app.storage.CategoryDatabase(HideCatActivity.this);
                    hiddenCategoryStore.clearTable("seriesptable");

                    if (!(seriesCategoryNames == null || seriesCategoryNames.isEmpty())) {

                        Iterator it = seriesCategoryNames.iterator();
                        while (it.hasNext()) {
                            String categoryName = (String) it.next();
                            hiddenCategoryStore.insertCategory(AppConstants.categoryPrefix + categoryName, "seriesptable");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPostExecute(String str) {
            try {
                seriesAdapter.notifyDataSetChanged();
                findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * VOD counterpart that writes movieptable from vodCategoryNames, with the same indicator and
     * refresh steps.
     */
    public final class MovieCacheTask extends AsyncTask<String, String, String> {
        MovieCacheTask() {
        }

        @Override
        public final String doInBackground(String... strings) {
            try {
                if (!(moviesListView == null || vodAdapter == null)) {
                    app.storage.CategoryDatabase hiddenCategoryStore = new app.storage.CategoryDatabase(HideCatActivity.this);
                    hiddenCategoryStore.clearTable("movieptable");

                    if (!(vodCategoryNames == null || vodCategoryNames.isEmpty())) {

                        Iterator it = vodCategoryNames.iterator();
                        while (it.hasNext()) {
                            String str = (String) it.next();
                            hiddenCategoryStore.insertCategory(AppConstants.categoryPrefix + str, "movieptable");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        public final void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
        }

        @Override
        public final void onPostExecute(String str) {
            try {
                vodAdapter.notifyDataSetChanged();
                findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * The notice is shown in addition to the default back handling, not instead of it, since
     * super's result is returned.
     */
    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (i == 4) { //KeyEvent.KEYCODE_BACK
            Toast.makeText(this, "Please Restart Application To Update Changes...", Toast.LENGTH_LONG).show();
        }
        return super.onKeyDown(i, keyEvent);
    }


    /**
     * Hides the indicator shown by loadVodCategories and loadSeriesCategories; a missing view is
     * only logged.
     */
    public final void hideConnectingIndicator() {
        try {
            findViewById(R.id.connecting_indicator_player).setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
