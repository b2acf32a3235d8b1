/*
 * Hosts the app list screen. It wraps its base context with LocaleContextWrapper, sets window
 * flags according to the R.bool.isTablet resource, and chooses one of three grid layouts, testing
 * HomeActivity.isTvDevice first and the tablet flag second. It then places a fresh AppListFragment
 * into apps_container with a fade. The system bars are hidden again through
 * HomeActivity.hideSystemUi on tablets at creation, and on every device whenever an activity
 * started for a result returns.
 */
package dallafen.frisian.istar;

import android.app.ActionBar;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.handlers.AppListFragment;
import app.handlers.LocaleContextWrapper;

public class AppListActivity extends AppCompatActivity {
    /**
     * Set from the R.bool.isTablet resource in onCreate, and false until then. It decides the
     * window flags and, after the TV check, the layout.
     */
    public boolean isTablet = false;
    /**
     * Filled in onCreate before the layout is chosen, because its densityDpi is passed to
     * isTvDevice.
     */
    public DisplayMetrics displayMetrics;

    /**--------- Context Wrapper to handle locale -----------*/
    @Override
    public final void attachBaseContext(Context newBase) {
        // The wrapping has to happen here, before super.attachBaseContext, because a
        // ContextWrapper accepts its base only once. Every later resource and string lookup in
        // this activity goes through the wrapped context.
        Context context = LocaleContextWrapper.wrap(newBase);
        super.attachBaseContext(context);
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Resources   resources=getResources();
        // The value comes from resources, so it follows whichever resource qualifiers match the
        // current device configuration.
        isTablet  =    resources.getBoolean(R.bool.isTablet);
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            // getActionBar returns the framework action bar, which can be null, for example when
            // the theme has none, so hide is guarded.
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        }else {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("AppListActivity", "onCreate: "+isTablet+" "+displayMetrics.densityDpi+" "+displayMetrics.density+" "+displayMetrics.widthPixels+" "+displayMetrics.heightPixels);





        // The TV test comes before the tablet test, so a device that passes both gets
        // apps_grid_tv.
        if (HomeActivity.isTvDevice((UiModeManager) getSystemService(Context.UI_MODE_SERVICE),displayMetrics.densityDpi)){
            setContentView(R.layout.apps_grid_tv);

        }else if (isTablet){
            setContentView(R.layout.apps_grid);

        }else {
            setContentView(R.layout.apps_mobile_grid);

        }

        // Every one of the three layouts must contain myapps1, or findViewById returns null and
        // setTypeface throws.
        TextView myAppsTv = (TextView) findViewById(R.id.myapps1);
        //Apply custom font
        Typeface typeface = Typeface.createFromAsset(getAssets(), "santor.otf");
        myAppsTv.setTypeface(typeface);

        //Inflate AppList Fragment
        AppListFragment appListFragment = new AppListFragment();
        FragmentManager mFragmentManager = getSupportFragmentManager();
        FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
        // replace removes any fragment already in apps_container, so a recreated activity ends up
        // with one list rather than two stacked ones.
        mFragmentTransaction.replace(R.id.apps_container, appListFragment,null);
        // fade transition
        mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
        // commit only schedules the transaction, so the fragment is attached after onCreate
        // returns, not at this line.
        mFragmentTransaction.commit();

        // Bar visibility changes on the decor view are reported to SystemUiVisibilityListener from
        // here on.
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener
                (new SystemUiVisibilityListener());
    }



    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for every returning activity, whatever the request and result codes, so the bars
        // are hidden again after any child screen.
        HomeActivity.hideSystemUi(this);
    }

}
