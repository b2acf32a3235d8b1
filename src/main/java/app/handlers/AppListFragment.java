/*
 * Shows the device's launchable apps in a grid and opens the app the user picks. onCreateView
 * chooses a TV, tablet or phone layout, asks the package manager for every ACTION_MAIN activity in
 * CATEGORY_LAUNCHER, keeps that list in apps and binds an AppAdapter to the grid. The adapter and
 * the click handler both index the same apps list by position. The adapter also reads isTablet and
 * metrics from the fragment, so both fields must be set before the grid asks for item views.
 */
package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.List;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

public class AppListFragment extends Fragment {
    public GridView gridView;
    /**
     * One entry per launcher activity, not per package, so an app with two launcher activities
     * gets two cells.
     */
    public List<ResolveInfo> apps;
    public boolean isTablet;
    public DisplayMetrics metrics;
    public AppListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            // This is a resource boolean, so its value comes from whichever resource qualifier
            // matches the device.
            isTablet = getResources().getBoolean(R.bool.isTablet);
            metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            Log.d("AppListFragment","onCreate: "+isTablet+" "+metrics.densityDpi+" "+metrics.density+" "+metrics.widthPixels+" "+metrics.heightPixels);
            View appsView;
            // The TV test runs before the tablet flag, so a TV whose resources also mark it as a
            // tablet still gets the TV layout. AppAdapter picks its item layouts in the same
            // order.
            if (HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), metrics.densityDpi))
                appsView = inflater.inflate(R.layout.system_apps_grid_tv, container,  false);
            else if (isTablet)
                appsView = inflater.inflate(R.layout.system_apps_grid, container,  false);
            else
                appsView = inflater.inflate(R.layout.system_apps_grid_mobile, container,  false);

            try {
                // This view is looked up in the activity's view hierarchy, not in appsView. If the
                // activity has no such view or the font asset fails to load, the exception is
                // printed and the grid is still built.
                TextView appsTitle = (TextView)getActivity().findViewById(R.id.myapps1);
                Typeface santor = Typeface.createFromAsset(getActivity().getAssets(), "santor.otf");
                appsTitle.setTypeface(santor);
                appsTitle.setText(getResources().getString(R.string.system_apps));
            } catch (Exception e) {
                e.printStackTrace();
            }
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            apps = getActivity().getPackageManager().queryIntentActivities(intent, 0);
            gridView = (GridView)appsView.findViewById(R.id.apps_grid_id);
            AppAdapter adapter = new AppAdapter(appsView.getContext());
            gridView.setAdapter(adapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                    ResolveInfo info = (ResolveInfo)apps.get(position);
                    // Starts the package's default launch intent rather than the exact activity in
                    // info, so two entries from one package open the same screen.
                    Intent launchIntent = getActivity().getPackageManager().getLaunchIntentForPackage(info.activityInfo.packageName);
                    startActivityForResult(launchIntent, 9800);
                }
            });
            // Gives the grid initial focus so D-pad input lands on the apps.
            gridView.requestFocus();
            return appsView;
    }

    public final class AppAdapter extends BaseAdapter {
        public Context context;
        public LayoutInflater inflater;
        public AppAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return apps.size();
        }

        @Override
        public Object getItem(int i) {
            return apps.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Only a fresh view is inflated; a recycled view keeps the layout chosen when it was
            // first created.
            if (view == null) {
                if (HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), metrics.densityDpi))
                    view = inflater.inflate(R.layout.apps_grid_item_tv, null);
                else if (isTablet)
                    view = inflater.inflate(R.layout.apps_grid_item, null);
                else
                    view = inflater.inflate(R.layout.apps_grid_item_mobile, null);
            }
            // If the icon or label lookup throws, for example because the package was removed
            // after the list was queried, the exception is printed. A recycled view then keeps the
            // previous app's icon and label.
            try {
                ImageView appIcon = (ImageView)view.findViewById(R.id.app_logo);
                TextView appName = (TextView)view.findViewById(R.id.app_name);
                Drawable icon = context.getPackageManager().getApplicationIcon(apps.get(i).activityInfo.packageName);
                appIcon.setImageDrawable(icon);
                // The package name serves as the icon's accessibility description.
                appIcon.setContentDescription(apps.get(i).activityInfo.packageName);
                appName.setText(context.getPackageManager().getApplicationLabel(apps.get(i).activityInfo.applicationInfo));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }
    }
}
