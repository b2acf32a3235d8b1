/*
 * Shows a yes/no choice for auto boot as two checkboxes, stored as a string in the private
 * preferences file "setautobootoption". onCreateView picks a TV, tablet or phone layout and checks
 * the box that matches the saved value. It then wires each box so that a click saves its value
 * with a synchronous commit and unchecks the other box, and a left D-pad press hands focus to the
 * host SettingActivity's settings list. The two boxes act as a radio pair, kept in step only by
 * these listeners.
 */
package app.settings.fragments;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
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

public class AutoBootFragment extends Fragment {

    /**
     * Set in onCreateView from the isTablet boolean resource; it picks the tablet layout only when
     * the TV check fails.
     */
    public boolean isTablet;
    /**
     * Filled from the default display in onCreateView; only its densityDpi is read, for the TV
     * check.
     */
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
        // The TV check wins over isTablet, so a device that passes it gets the _tv layout even if
        // isTablet is true; otherwise isTablet picks the tablet or mobile layout.
        View v = inflater.inflate(HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi) ? R.layout.fragment_auto_boot_up_tv : (isTablet ? R.layout.fragment_auto_boot_up : R.layout.fragment_auto_boot_up_mobile), container, false);
        try {
            CheckBox yesbootautostart = (CheckBox) v.findViewById(R.id.p1_checkbox);
            CheckBox nobootautostart = (CheckBox) v.findViewById(R.id.p2_checkbox);
            // Load the currently selected boot option
            SharedPreferences pref = getActivity().getSharedPreferences("setautobootoption", Context.MODE_PRIVATE);
            // A missing key yields "", which matches neither "setyes" nor "setno", so both boxes
            // start unchecked until the user chooses.
            String seloption = pref.getString("currentbootornot", "");
            if (seloption.equals("setyes")) {
                yesbootautostart.setChecked(true);
            }
            if (seloption.equals("setno")) {
                nobootautostart.setChecked(true);
            }
            // DPAD_LEFT on key-down hands focus back to the settings list. Returning false lets
            // the checkbox still handle the key. The result of getActivity() must be a
            // SettingActivity or the cast throws.
            yesbootautostart.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });
            nobootautostart.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });
            // Yes listener
            yesbootautostart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences pref = getActivity().getSharedPreferences("setautobootoption", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("currentbootornot", "setyes");
                    editor.commit();
                    // The click has already toggled the box, so clicking a box that was checked
                    // would uncheck it; forcing it back to true keeps exactly one choice selected
                    // after any click.
                    yesbootautostart.setChecked(true);
                    if (nobootautostart.isChecked()) {
                        nobootautostart.setChecked(false);
                    }
                }
            });
            // No listener
            nobootautostart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences pref = getActivity().getSharedPreferences("setautobootoption", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = pref.edit();
                    editor.putString("currentbootornot", "setno");
                    editor.commit();
                    nobootautostart.setChecked(true);
                    if (yesbootautostart.isChecked()) {
                        yesbootautostart.setChecked(false);
                    }
                }
            });
        } catch (Exception e) {
            // Any failure while finding or wiring the boxes is only printed; the inflated view is
            // still returned, possibly with some listeners missing.
            e.printStackTrace();
        }
        return v;
    }

}
