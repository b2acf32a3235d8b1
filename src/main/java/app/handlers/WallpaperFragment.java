package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

/**
 * Chooses the home background. A click stores the drawable name under "newbackgroundis" in
 * "backgroundPref", which HomeActivity resolves with getIdentifier when it starts and when it
 * comes back from the settings (request 7777).
 */
public class WallpaperFragment extends Fragment {

    // The backgrounds the code names, in the order of the page: back117 is Home's default.
    public static final String[] WALLPAPERS = {"back117", "back111"};
    public static final int[] WALLPAPER_VIEWS = {R.id.wallpaper_first, R.id.wallpaper_second};

    public boolean isTablet;
    public DisplayMetrics displayMetrics;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (this.getArguments() != null) {
            this.getArguments().getString("param1");
            this.getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        View v = inflater.inflate(HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi) ? R.layout.fragment_wallpaper_tv : (isTablet ? R.layout.fragment_wallpaper : R.layout.fragment_wallpaper_mobile), container, false);
        try {
            String current = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE).getString("newbackgroundis", "back117");
            for (int i = 0; i < WALLPAPERS.length; i++) {
                final String name = WALLPAPERS[i];
                View item = v.findViewById(WALLPAPER_VIEWS[i]);
                item.setSelected(name.equals(current));
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        SharedPreferences.Editor editor = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE).edit();
                        editor.putString("newbackgroundis", name);
                        editor.commit();
                        for (int id : WALLPAPER_VIEWS) {
                            getView().findViewById(id).setSelected(id == view.getId());
                        }
                        Toast.makeText(getActivity(), getResources().getString(R.string.wallpaper_changed), Toast.LENGTH_SHORT).show();
                    }
                });
                item.setOnKeyListener(new View.OnKeyListener() {
                    @Override
                    public boolean onKey(View view, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN && view.getId() == WALLPAPER_VIEWS[0]) {
                            ((SettingActivity) getActivity()).focusSettingsList();
                        }
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
