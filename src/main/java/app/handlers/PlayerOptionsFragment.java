package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.os.BaseBundle;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.fragment.app.Fragment;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

/**
 * Settings page for live TV: the player engine, kept under "liveappplayer1" in
 * "liveplayerPreferences1" (liveexoplayer1, liveijkplayer1 or livevlcplayer1), and the screen
 * style, kept under "Livemainscreen" in "LiveScreenPreferences" (Livescreennormal or
 * Livescreenclassic). HomeActivity.openTvChannels reads both.
 */
public class PlayerOptionsFragment extends Fragment {
    public DisplayMetrics metrics;
    public boolean isTablet;

    public PlayerOptionsFragment() {
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        isTablet = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        View playerView;
        if (HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), metrics.densityDpi))
            playerView = inflater.inflate(R.layout.fragment_live_player_tv, container, false);
        else if (isTablet)
            playerView = inflater.inflate(R.layout.fragment_live_player, container, false);
        else
            playerView = inflater.inflate(R.layout.fragment_live_player_mobile, container, false);
        try {
            bindChoice(playerView, "liveplayerPreferences1", "liveappplayer1", "liveexoplayer1",
                    new int[]{R.id.exo_player_checkbox, R.id.android_player_checkbox, R.id.vlc_player_checkbox},
                    new String[]{"liveexoplayer1", "liveijkplayer1", "livevlcplayer1"});
            bindChoice(playerView, "LiveScreenPreferences", "Livemainscreen", "Livescreennormal",
                    new int[]{R.id.live_screen_normal_checkbox, R.id.live_screen_classic_checkbox},
                    new String[]{"Livescreennormal", "Livescreenclassic"});
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playerView;
    }

    /**
     * One group of exclusive boxes: the box of the stored value (or of the default) starts checked,
     * a click stores its value and unchecks the others, DPAD_LEFT goes back to the settings list.
     */
    public final void bindChoice(View root, final String prefsName, final String key, String defaultValue,
                                 int[] ids, final String[] values) {
        String current = getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString(key, defaultValue);
        final CheckBox[] boxes = new CheckBox[ids.length];
        for (int i = 0; i < ids.length; i++) {
            boxes[i] = (CheckBox) root.findViewById(ids[i]);
            boxes[i].setChecked(values[i].equals(current));
        }
        for (int i = 0; i < boxes.length; i++) {
            final int index = i;
            boxes[i].setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });
            boxes[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit()
                            .putString(key, values[index]).commit();
                    for (int j = 0; j < boxes.length; j++) {
                        boxes[j].setChecked(j == index);
                    }
                }
            });
        }
    }
}
