/*
 * Lets the user choose which of three video players the app uses. The choice is stored as a string
 * under appplayer in the playerPreferences file, defaulting to vodexoplayer when nothing is saved,
 * and the matching check box is ticked when the view is built. The three boxes act as a single
 * choice: each click saves its own value and unchecks the other two. The screen expects to live
 * inside SettingActivity, since D-pad left on the first box hands focus back to that activity's
 * settings list.
 */
package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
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

public class PlayerSettingsFragment extends Fragment {
    public DisplayMetrics metrics;
    public boolean isTablet;
    public PlayerSettingsFragment() {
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
        // TV is tested before the tablet flag, so a TV with tablet resources gets the TV layout.
        if (HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), metrics.densityDpi))
            playerView = inflater.inflate(R.layout.fragment_video_player_tv, container,  false);
        else if (isTablet)
            playerView = inflater.inflate(R.layout.fragment_video_player, container,  false);
        else
            playerView = inflater.inflate(R.layout.fragment_video_player_mobile, container,  false);
        // All box wiring is in one try. A missing view stops the remaining listeners from being
        // attached, while the inflated view is still returned.
        try {
            CheckBox ijkCheckBox = (CheckBox) playerView.findViewById(R.id.android_player_checkbox);
            final CheckBox exoCheckBox = (CheckBox) playerView.findViewById(R.id.exo_player_checkbox);
            final CheckBox vlcCheckBox = (CheckBox) playerView.findViewById(R.id.vlc_player_checkbox);

            SharedPreferences pref = getActivity().getSharedPreferences("playerPreferences", Context.MODE_PRIVATE);
            String defaultPlayer = pref.getString("appplayer", "vodexoplayer");
            // The saved string matches at most one value, so at most one box starts checked. An
            // unrecognised value leaves all three unchecked.
            if (defaultPlayer.equals("vodijkplayer"))
                ijkCheckBox.setChecked(true);
            if (defaultPlayer.equals("vodexoplayer"))
                exoCheckBox.setChecked(true);
            if (defaultPlayer.equals("vodvlcplayer"))
                vlcCheckBox.setChecked(true);

            ijkCheckBox.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the press of D-pad left reacts. Returning false lets normal focus
                    // handling continue as well.
                    if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction()== KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });

            ijkCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // commit writes synchronously, before the boxes are updated.
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).edit();
                    editor.putString("appplayer", "vodijkplayer");
                    editor.commit();
                    // The click has already toggled the box, so without this, clicking a box that
                    // was checked would leave it unchecked.
                    ijkCheckBox.setChecked(true);
                    if(exoCheckBox.isChecked())
                        exoCheckBox.setChecked(false);
                    if(vlcCheckBox.isChecked())
                        vlcCheckBox.setChecked(false);
                }
            });
            exoCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).edit();
                    editor.putString("appplayer", "vodexoplayer");
                    editor.commit();
                    // Same pattern as the first box: store the value, re-check this box, clear the
                    // others.
                    exoCheckBox.setChecked(true);
                    if(vlcCheckBox.isChecked())
                        vlcCheckBox.setChecked(false);
                    if(ijkCheckBox.isChecked())
                        ijkCheckBox.setChecked(false);
                }
            });
            vlcCheckBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences.Editor editor = getActivity().getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).edit();
                    editor.putString("appplayer", "vodvlcplayer");
                    editor.commit();
                    vlcCheckBox.setChecked(true);
                    if(ijkCheckBox.isChecked())
                        ijkCheckBox.setChecked(false);
                    if(exoCheckBox.isChecked())
                        exoCheckBox.setChecked(false);
                }
            });
            // Runs after the player boxes are wired, on the same inflated view.
            VodStyleCheckListener.bind(playerView);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return playerView;
    }
}
