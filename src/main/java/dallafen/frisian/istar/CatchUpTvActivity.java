/*
 * Shows a catch-up browser with a category list beside a grid of channels, both taken from
 * ChannelRepository's static data. The layout, grid column count and both adapters are chosen by
 * the same TV-then-tablet-then-phone test. Moving the selection in the category list does not
 * filter at once: it shows sampleImg, and refreshTask polls every 100 ms until the selection has
 * stayed put for 500 ms. Only then is the shared channels vector refilled for the single grid
 * adapter. Clicking a category filters immediately. Clicking a channel opens EpgListingsActivity
 * with that channel's details.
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
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import java.util.Vector;

import app.adapter.CategoryAdapter;
import app.adapter.CategoryListAdapterTv;
import app.adapter.ChannelGridAdapter;
import app.handlers.ChannelRepository;
import app.handlers.LocaleContextWrapper;
import app.livetv.Category;
import model.Channel;

public class CatchUpTvActivity extends AppCompatActivity {

    public ListView catList;
    public GridView chanList;
    public UiModeManager uiModeManager;
    public DisplayMetrics displayMetrics;
    /**
     * Set false before the listeners are wired. The first onItemSelected call after that only sets
     * it true, so only later selections start the delayed refresh.
     */
    public boolean ready;
    /**
     * Index into categoryNames, where 0 means all channels. Both category listeners write it, and
     * refreshTask reads it.
     */
    public int selectedCategory;
    /**
     * The one list the grid adapter shows. It is cleared and refilled in place and never
     * reassigned, so the adapter keeps pointing at the same object.
     */
    public Vector<Channel> channels = new Vector<Channel>();
    public ChannelGridAdapter adapter;
    public RelativeLayout mainLayout;
    /**
     * Visible while a delayed refresh is pending. Its visibility tells onItemSelected whether a
     * refreshTask loop is already running.
     */
    public ImageView sampleImg;
    /**
     * Uptime in milliseconds of the most recent category selection. refreshTask waits until more
     * than 500 ms have passed since this time.
     */
    public long lastChangeTime;
    /**
     * Set true once refreshTask has filtered. While it stays false, the task keeps re-posting
     * itself.
     */
    public boolean updateDone;

    public boolean isTablet = false;

    @Override
    public final void attachBaseContext(Context newBase) {
        // The base context has to be replaced here, before super attaches it, because a
        // ContextWrapper takes its base only once.
        Context context = LocaleContextWrapper.wrap(newBase);
        super.attachBaseContext(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources   resources=getResources();
        isTablet  =    resources.getBoolean(R.bool.isTablet);

        displayMetrics = new DisplayMetrics();
        // The metrics are needed before setContentView, because densityDpi is passed to
        // isTvDevice.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("CatchUpTvActivity", "onCreate: "+isTablet+" "+displayMetrics.densityDpi+" "+displayMetrics.density+" "+displayMetrics.widthPixels+" "+displayMetrics.heightPixels);
        uiModeManager = (UiModeManager) getSystemService(Context.UI_MODE_SERVICE);


        // The TV test comes first, so a tablet that also passes it gets the TV layout. The same
        // order is repeated below for the column count and for both adapters.
        if (HomeActivity.isTvDevice(uiModeManager,displayMetrics.densityDpi)){
            setContentView(R.layout.activity_catch_up_and_tv);

        }else if (isTablet){
            setContentView(R.layout.activity_catch_up_tv);

        }else {
            setContentView(R.layout.activity_catch_up_mobile);

        }

        // Window handling depends on the tablet resource alone, separately from the TV test above.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        }else {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        try {
            // Find the root view
            mainLayout = (RelativeLayout) findViewById(R.id.main_relative_layout);
            // onLoadFailed and onLoadStarted both set the plain setting colour, onResourceReady
            // uses the received drawable as the background, and onLoadCleared does nothing.
            Glide.with(this).load(R.drawable.main_bg21).into(new CustomTarget<Drawable>() {
                @Override
                public final void onLoadFailed(Drawable errorDrawable) {
                    mainLayout.setBackgroundColor(ContextCompat.getColor(CatchUpTvActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public final void onLoadStarted(Drawable placeholder) {
                    mainLayout.setBackgroundColor(ContextCompat.getColor(CatchUpTvActivity.this, R.color.colorSettingBackground));
                }

                @Override
                public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                    Drawable img = resource;
                    mainLayout.setBackground(img);

                }

                @Override
                public final void onLoadCleared(Drawable placeholder) {
                }
            });
        }catch (Exception e){
            // If Glide throws while setting up the load, the root view still gets the plain
            // setting colour.
            mainLayout.setBackgroundColor(ContextCompat.getColor(CatchUpTvActivity.this, R.color.colorSettingBackground));
            e.printStackTrace();
        }

        // categoryNames must be built before the adapters are created from it. The grid starts out
        // with every channel, matching row 0.
        categoryNames = catchupCategoryNames();
        channels.clear();
        channels.addAll(ChannelRepository.allChannels);

        catList = (ListView) findViewById(R.id.cat_list);
        chanList = (GridView) findViewById(R.id.chan_list);
        sampleImg = (ImageView) findViewById(R.id.sample_img);

        ready = false;
        if (HomeActivity.isTvDevice(uiModeManager,displayMetrics.densityDpi)){
            // The left-key handler below tests the first column against the grid's column count.
            chanList.setNumColumns(6);
        }else if (isTablet){
            chanList.setNumColumns(6);
        }else {
            // With five columns, position 10 gives 10 % 5 = 0, the first column, which is where
            // the left key hands focus back to the category list.
            chanList.setNumColumns(5);
        }

        catList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing right on the category list selects the first channel and focuses the
                // grid. Returning false still lets the list handle the key itself.
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            Log.d("CatchUpTvActivity", "onKey: calls");
                                chanList.setSelection(0);
                                chanList.requestFocus();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        });

        chanList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        try {
                            AdapterView selected = chanList;
                            if (selected != null) {
                                // first column reached: move focus back to the category list
                                int pos = selected.getSelectedItemPosition()%chanList.getNumColumns();
                                Log.d("CatchUpTvActivity", "onKey: "+pos);
                                // With 6 columns, position 12 gives 12 % 6 = 0, so focus goes back
                                // to the categories, while position 13 gives 1 and focus stays in
                                // the grid. With no selection, -1 % 6 = -1, so focus also stays.
                                // Returning false lets the grid move its own selection too.
                                if (pos == 0) catList.requestFocus();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                return false;
            }
        });


        catList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                try{
                    Log.d("CatchUpTvActivity", "onItemSelected: catList called...");
                    try {
                        // The name is read from the row's cat_name text, so categoryName holds
                        // whatever the row displays. If the lookup throws, the earlier name is
                        // kept.
                        TextView textView = view.findViewById(R.id.cat_name);
                        categoryName = textView.getText().toString();
                    }catch(Exception e){}
                    if (ready) {
                        selectedCategory = i;
                        // If sampleImg is already visible, a refresh loop is running, so this only
                        // pushes lastChangeTime forward and the loop keeps waiting. Otherwise a
                        // new loop is posted 100 ms out and sampleImg is shown.
                        if (sampleImg.getVisibility()==View.VISIBLE) {
                            lastChangeTime = SystemClock.uptimeMillis();
                        } else {
                            updateDone = false;
                            new Handler().postDelayed(refreshTask, 100);
                            lastChangeTime = SystemClock.uptimeMillis();
                            sampleImg.setVisibility(View.VISIBLE);
                        }
                    }
                    // This is set after the check, so the first call that arrives here does not
                    // refresh.
                    ready = true;
                }catch (Exception e){
                    e.printStackTrace();
                }

            }

            @Override
            public final void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        catList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    TextView textView = view.findViewById(R.id.cat_name);
                    categoryName = textView.getText().toString();
                }catch(Exception e){}
                try {
                    // A click filters at once without the 500 ms wait. It leaves sampleImg and any
                    // pending refreshTask alone, and that task later filters on the same
                    // selectedCategory.
                    channels.clear();
                    selectedCategory = i;
                    // Index 0 means all channels; any other index filters on the exact category
                    // string that categoryNames holds at that index.
                    if (i == 0) {
                        channels.addAll(ChannelRepository.allChannels);
                        adapter.notifyDataSetChanged();
                        chanList.setAdapter(adapter);
                    } else {
                        String category = categoryNames.get(selectedCategory);
                        for (Channel item : ChannelRepository.allChannels) {
                            // Calling equals on the category string means an item whose category
                            // is null matches no row instead of throwing.
                            if(category.equals(item.category)) channels.add(item);
                        }
                        adapter.notifyDataSetChanged();
                        chanList.setAdapter(adapter);
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        });

        chanList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public final void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                try {
                    // i indexes the channels vector, which is the same filtered list the adapter
                    // shows, so the click maps to the channel that was displayed.
                    final Channel item = channels.get(i);
                    // parseInt throws when streamId is not a decimal integer. The catch then
                    // swallows it, and the EPG screen does not open.
                    int chId = Integer.parseInt(item.streamId);

                    Intent epgShow =  new Intent(CatchUpTvActivity.this, EpgListingsActivity.class);
                    epgShow.putExtra("chid",item.streamId);
                    epgShow.putExtra("logo",item.logo);
                    epgShow.putExtra("chNameIs",item.name);
                    // categoryName is the text of the category row most recently selected or
                    // clicked. Under row 0 it is that row's label, not the channel's own category.
                    epgShow.putExtra("chCategory",categoryName);
                    epgShow.putExtra("chNumberIs",item.number);
                    startActivityForResult(epgShow,12219);
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        });

        try {
            if (HomeActivity.isTvDevice(uiModeManager,displayMetrics.densityDpi)){
                catList.setAdapter(new CategoryListAdapterTv(this, categoryNames, 0));
            }else if (isTablet){
                catList.setAdapter(new CategoryListAdapterTv(this, categoryNames, 2));
            }else {
                catList.setAdapter(new CategoryAdapter(this, categoryNames, 0));
            }


            if (HomeActivity.isTvDevice(uiModeManager,displayMetrics.densityDpi)){
                adapter = new ChannelGridAdapter(this, R.layout.text_catchup_tv, channels);
            }else if (isTablet){
                adapter = new ChannelGridAdapter(this, R.layout.text_catchup_item, channels);
            }else {
                adapter = new ChannelGridAdapter(this, R.layout.text_catchup_mobile, channels);
            }

            // Each grid adapter is built on the channels vector itself, so the in-place refills
            // followed by notifyDataSetChanged are what update the grid.
            chanList.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the handler of the thread that posted it, here the main thread. If more than 500 ms
     * have passed since the last selection, it hides sampleImg and filters once; otherwise it
     * re-posts itself 100 ms later. For a selection at t = 0 with no further moves, the runs at
     * 100 to 500 ms find 500 not yet exceeded, and the run at about 600 ms filters.
     */
    public Runnable refreshTask = new Runnable() {
        @Override
        public final void run() {
            try {
                if (SystemClock.uptimeMillis() - lastChangeTime > 500) {
                    // updateDone is set before filtering, so the loop ends even if the filtering
                    // below throws.
                    updateDone = true;
                    sampleImg.setVisibility(View.GONE);
                    try {
                        channels.clear();
                        if (selectedCategory == 0) {
                            channels.addAll(ChannelRepository.allChannels);
                            adapter.notifyDataSetChanged();
                            chanList.setAdapter(adapter);
                        } else {

                            String category = categoryNames.get(selectedCategory);
                            for (Channel item : ChannelRepository.allChannels) {
                                if(category.equals(item.category)) channels.add(item);
                            }
                            adapter.notifyDataSetChanged();
                            chanList.setAdapter(adapter);
                        }
                    }catch(Exception e){
                        e.printStackTrace();
                    }
                } else if (!updateDone) {
                    new Handler().postDelayed(refreshTask, 100);
                }
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    };

    /**
     * Starts empty, so a channel clicked before any category row has been selected or clicked
     * sends an empty chCategory.
     */
    public String categoryName = "";

    /** The rows of the category list; row 0 stands for every channel. */
    public Vector<String> categoryNames;

    /**
     * Row 0 "All", then the names of the live categories the panel sent. The Favourite and History
     * rows the TV-box players keep at the head of ChannelRepository.categories are not in
     * Category.cache and are left out.
     */
    public Vector<String> catchupCategoryNames() {
        Vector<String> names = new Vector<String>();
        names.add(getString(R.string.cat_row_all));
        // Rows follow the order of ChannelRepository.categories. Row n here is the nth category to
        // pass the check below, counting from 1 because row 0 is All.
        for (Category category : ChannelRepository.categories) {
            // This is an identity comparison. A category is kept only when the cache maps its
            // catId to this very object, so a different object under the same id is skipped.
            if (Category.cache.get(category.catId) == category) {
                names.add(category.name);
            }
        }
        return names;
    }
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

}
