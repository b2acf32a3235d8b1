/*
 * Shows the live, VOD and series categories in three side-by-side lists, so they can be hidden or
 * locked. onCreate sets up the window, background and D-pad focus. It then starts a chain of POST
 * requests: the live response fills liveCategories and calls loadVodCategories. That step and
 * loadSeriesCategories hand their responses to listeners built with the activity. Each step
 * replaces the shared requestParams map before queueing its request. setupAdapters binds each
 * vector to its list and attaches the click listeners, and it needs the list views that onCreate
 * has already found.
 */
package dallafen.frisian.istar;

import android.app.ActionBar;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.AuthFailureError;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import app.adapter.CategoryLockAdapter;
import app.handlers.AppConstants;
import app.handlers.BlockCategoryListener;
import app.handlers.CategoryLockClickListener;
import app.handlers.CategoryResponseListener;
import app.handlers.HideCategoryItemClickListener;
import app.handlers.HideMobileCatRequest2;
import app.handlers.HideMobileCatResponseListener;
import app.handlers.LocaleContextWrapper;
import app.handlers.VolleyErrorLogListener3;
import app.handlers.VolleyErrorLogListener2;
import app.storage.CategoryDatabase;
import util.LogHelper;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONObject;

public class HideMobileCatActivity extends AppCompatActivity {


    /**
     * Category names from the live response, in server order. setupAdapters binds this vector to
     * tvListView.
     */
    public Vector<String> liveCategories = new Vector<String>();
    /**
     * Bound to moviesListView by setupAdapters. In this file it is only cleared.
     */
    public Vector<String> vodCategories = new Vector<String>();
    /**
     * Bound to tvSeriesListView by setupAdapters. In this file it is only cleared.
     */
    public Vector<String> seriesCategories = new Vector<String>();



    /**
     * The form parameters for the next request. Each load step replaces the map, and the live
     * request's getParams copies whatever the field holds at send time.
     */
    public HashMap<String, String> requestParams;

    public ListView tvListView;
    public ListView moviesListView;
    public ListView tvSeriesListView;

    public RelativeLayout topLayout;


    /**
     * Read from the isTablet boolean resource. It chooses the window setup in onCreate.
     */
    public boolean isTablet = false;


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isTablet = getResources().getBoolean(R.bool.isTablet);
        setContentView(R.layout.activity_hide_mobile_cat);

        // Tablets also set decor visibility 8, hide the action bar and call the shared system-UI
        // helper. Phones only get full screen and keep-screen-on.
        if (isTablet) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) { actionBar.hide(); }
            HomeActivity.hideSystemUi(this);
        } else { getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); }


        try {
            topLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
            // The background image loads asynchronously. onResourceReady applies the loaded
            // drawable, onLoadStarted and onLoadFailed fall back to the settings colour, and
            // onLoadCleared leaves the background unchanged.
            Glide.with(HideMobileCatActivity.this)
                    .load(R.drawable.time_format_background)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                            topLayout.setBackground(resource); }

                        @Override
                        public final void onLoadStarted(Drawable placeholder) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(HideMobileCatActivity.this,
                                    R.color.colorSettingBackground));
                        }

                        @Override
                        public final void onLoadCleared(Drawable placeholder) { }

                        @Override
                        public final void onLoadFailed(Drawable errorDrawable) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(HideMobileCatActivity.this,
                                    R.color.colorSettingBackground));
                        }
                    });
        } catch (Exception ex) {
            // This runs if building the Glide load threw. It uses the same colour as the load
            // callbacks.
            topLayout.setBackgroundColor(ContextCompat.getColor(HideMobileCatActivity.this, R.color.colorSettingBackground));
            ex.printStackTrace();
        }

        tvListView = (ListView) findViewById(R.id.tv_list_is);
        moviesListView = (ListView) findViewById(R.id.movies_list_is);
        tvSeriesListView = (ListView) findViewById(R.id.tvseries_list_is);

        // D-pad focus moves tv, then movies, then series, and back again. No left link is set on
        // tvListView and no right link on tvSeriesListView.
        tvListView.setNextFocusRightId(R.id.movies_list_is);
        moviesListView.setNextFocusRightId(R.id.tvseries_list_is);
        tvSeriesListView.setNextFocusLeftId(R.id.movies_list_is);
        moviesListView.setNextFocusLeftId(R.id.tv_list_is);



        // All three lists start empty. The live response clears its own vector again before
        // filling it.
        liveCategories.clear();
        vodCategories.clear();
        seriesCategories.clear();

        Log.d("HideMobileCatActivity", "onCreate: load player categories");

        try {
            // Parameters for the first step, with action get_live_categories. Username and
            // password come from AppConstants at this moment.
            requestParams = new HashMap<String, String>();
            requestParams.clear();
            requestParams.put("username", AppConstants.username);
            requestParams.put("password", AppConstants.password);
            requestParams.put("action", "get_live_categories");

            // Starts the request chain. Any failure while building it is only printed, so the
            // lists stay empty.
            loadLiveCategories();

        } catch (Exception ex) { ex.printStackTrace(); }

        // The listener only reacts when a system bar becomes visible. It does not hide the bars at
        // setup time.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new HideMobileCatActivity$SystemUiVisibilityListener());
    }



    // Live categories are loaded first; the response then starts the VOD category request.
    public final void loadLiveCategories() {
        // Posts the form to baseUrl + apiPath. The anonymous listener parses the response body as
        // a JSON array.
        Request request = new StringRequest(Request.Method.POST, AppConstants.baseUrl + AppConstants.apiPath,
                new Response.Listener() {
                    @Override
                    public final void onResponse(Object result) {
                        String response = (String) result;
                        try {
                            // Clearing first means a repeated response replaces the names instead
                            // of duplicating them.
                            liveCategories.clear();
                            JSONArray arr = new JSONArray(response);

                            // Each element must be an object with a category_name field. For
                            // example, [{"category_name":"News"},{"category_name":"Sports"}] adds
                            // News, then Sports. A missing key or a body that is not an array
                            // jumps to the catch, which keeps the names added so far and never
                            // starts the VOD step.
                            for (int i=0; i < arr.length(); i++) {


                                JSONObject obj = arr.getJSONObject(i);
                                liveCategories.add(obj.getString("category_name"));

                            }

                            // The next step starts only after this response arrives. By then this
                            // request's getParams has already run, so replacing requestParams
                            // cannot change the action that was sent.
                            loadVodCategories(HideMobileCatActivity.this);

                        } catch (Exception ex) {
                            ex.printStackTrace();                        }
                    }
                },
                new HideMobileCatActivity$CategoryVolleyErrorListener()) {
            // Copies the map at send time. A null field returns null, and Volley then sends no
            // form body.
            @Override
            public final Map<String, String> getParams() throws AuthFailureError {
                if (requestParams == null) return null;
                Map<String, String> params = new HashMap<String, String>();
                for (String key : requestParams.keySet()) {
                    params.put(key, requestParams.get(key));
                }
                return params;
            }
            @Override
            public final Map<String, String> getHeaders() throws AuthFailureError {
                // Sets the form content type as an explicit header alongside the encoded
                // parameters.
                return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
            }
        };
        // Allows a 10000 ms timeout and one retry. With Volley's default multiplier of 1, the
        // retry waits 10000 + 10000 × 1 = 20000 ms.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Caching is off, so every visit fetches fresh categories.
        request.setShouldCache(false);
        HomeActivity.sharedRequestQueue(this).add(request);
    }


    /**
     * The second step, called from the live response. It sends action get_vod_categories through
     * HideMobileCatRequest2 with the activity, and passes the reply to CategoryResponseListener
     * and errors to VolleyErrorLogListener2.
     */
    public static void loadVodCategories(HideMobileCatActivity act) {
        act.requestParams = new HashMap<String, String>();
        act.requestParams.clear();
        act.requestParams.put("username", AppConstants.username);
        act.requestParams.put("password", AppConstants.password);
        act.requestParams.put("action", "get_vod_categories");
        Request request = new HideMobileCatRequest2(act, AppConstants.baseUrl + AppConstants.apiPath,
                new CategoryResponseListener(act),
                new VolleyErrorLogListener2());


        // Uses the same timeout, single retry and no-cache settings as the live request.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        HomeActivity.sharedRequestQueue(act).add(request);
    }


    /**
     * Third step: the series categories, posted to the same API path.
     */
    public static void loadSeriesCategories(HideMobileCatActivity act) {
        // Builds a fresh map that differs from the VOD step only in action get_series_categories.
        // Its reply goes to HideMobileCatResponseListener and its errors to
        // VolleyErrorLogListener3.
        act.requestParams = new HashMap<String, String>();
        act.requestParams.clear();
        act.requestParams.put("username", AppConstants.username);
        act.requestParams.put("password", AppConstants.password);
        act.requestParams.put("action", "get_series_categories");
        Request request = new HideMobileCatRequest2(act, AppConstants.baseUrl + AppConstants.apiPath,
                new HideMobileCatResponseListener(act),
                new VolleyErrorLogListener3());
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        request.setShouldCache(false);
        HomeActivity.sharedRequestQueue(act).add(request);
    }


    /**
     * Gives each list a CategoryLockAdapter tagged live, vod or series, and shares one
     * CategoryDatabase among the three click listeners. Any exception, such as a list that is
     * still null, is printed and skips the remaining bindings.
     */
    public static void setupAdapters(HideMobileCatActivity act) {
        try {
            CategoryDatabase database = new CategoryDatabase(act);
            CategoryLockAdapter playerCatAdapter = new CategoryLockAdapter(act, act.liveCategories, "live");
            act.tvListView.setAdapter(playerCatAdapter);
            act.tvListView.setOnItemClickListener(new HideCategoryItemClickListener(act, database));

            CategoryLockAdapter vodCatAdapter = new CategoryLockAdapter(act, act.vodCategories, "vod");
            act.moviesListView.setAdapter(vodCatAdapter);
            act.moviesListView.setOnItemClickListener(new CategoryLockClickListener(act, database));

            CategoryLockAdapter seriesCatAdapter = new CategoryLockAdapter(act, act.seriesCategories, "series");
            act.tvSeriesListView.setAdapter(seriesCatAdapter);
            act.tvSeriesListView.setOnItemClickListener(new BlockCategoryListener(act, database));
        } catch (Exception ex) { ex.printStackTrace();  }
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleContextWrapper before the activity uses it for
        // resources.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }
}
