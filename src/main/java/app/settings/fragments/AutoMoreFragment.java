/*
 * Shows four on/off options as checkboxes backed by the string values "yes" and "no" in the
 * private preferences file "backgroundPref". onCreateView picks a TV, tablet or phone layout,
 * binds the four boxes and hides the EPG box. It then runs setKeyListeners, loadPreferences and
 * setClickListeners in that order. loadPreferences copies stored values into the boxes, and each
 * click writes the box's new state back under its own key. The hidden EPG box is still loaded and
 * wired like the others.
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

public class AutoMoreFragment extends Fragment {

    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    /**
     * The four checkbox fields are bound in onCreateView; the setup methods dereference them, so
     * they must run after that binding.
     */
    public CheckBox drillCheckbox;
    public CheckBox epgCheckbox;
    public CheckBox urlExtensionCheckbox;
    public CheckBox m3uCheckbox;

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

        // TV detection takes priority; a non-TV device gets the tablet layout only when isTablet
        // is true.
        View view = inflater.inflate(HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi) ? R.layout.fragment_auto_more_tv : (isTablet ? R.layout.fragment_auto_more : R.layout.fragment_auto_more_mobile), container, false);

        try {
            drillCheckbox = view.findViewById(R.id.drill_checkbox);

            epgCheckbox = view.findViewById(R.id.epg_checkbox);
            urlExtensionCheckbox = view.findViewById(R.id.url_extension_checkbox);
            m3uCheckbox = view.findViewById(R.id.m3u_checkbox);

            // GONE hides the box and frees its space, but loadPreferences still sets its checked
            // state from more_options_manage_epg.
            epgCheckbox.setVisibility(View.GONE);

            // Each of these three methods has its own try/catch, so a failure inside one does not
            // stop the others from running.
            setKeyListeners();
            loadPreferences();
            setClickListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Attaches one click listener per box. By the time onClick runs the box has already toggled,
     * so isChecked() gives the new state, which is stored as "yes" or "no". apply() writes to disk
     * in the background, unlike the commit() used in AutoBootFragment and LanguageFragment.
     */
    public final void setClickListeners() {
        try {
            drillCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // Keys written here must match the ones loadPreferences reads, or a saved
                    // choice will not show the next time the view is created.
                    editor.putString("more_options_manage_drill", drillCheckbox.isChecked() ? "yes" : "no");
                    editor.apply();
                }
            });
            epgCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("more_options_manage_epg", epgCheckbox.isChecked() ? "yes" : "no");
                    editor.apply();
                }
            });
            urlExtensionCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // This box persists under more_options_use_format, a key whose name differs
                    // from the field name, so search by key when tracing where the value is read.
                    editor.putString("more_options_use_format", urlExtensionCheckbox.isChecked() ? "yes" : "no");
                    editor.apply();
                }
            });
            m3uCheckbox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferences sharedPreferences = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("more_options_use_m3u_format", m3uCheckbox.isChecked() ? "yes" : "no");
                    editor.apply();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DPAD_LEFT on key-down moves focus to the settings list. Returning false still lets the
     * checkbox process the key. The result of getActivity() must be a SettingActivity or the cast
     * throws.
     */
    public final void setKeyListeners() {
        // One try block covers all four boxes, so an exception at one box skips attaching
        // listeners to the boxes after it.
        try {
            drillCheckbox.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });
            epgCheckbox.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });
            urlExtensionCheckbox.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });
            m3uCheckbox.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets each box explicitly to true or false rather than only checking it, so the result does
     * not depend on the layout's default state. Any value other than "yes", including the ""
     * returned for a missing key, leaves the box unchecked. For example, a stored "no" and a
     * never-written key both show unchecked.
     */
    public final void loadPreferences() {
        try {
            SharedPreferences pref = getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);

            if (pref.getString("more_options_manage_drill", "").equals("yes")) {
                drillCheckbox.setChecked(true);
            } else {
                drillCheckbox.setChecked(false);
            }
            if (pref.getString("more_options_manage_epg", "").equals("yes")) {
                epgCheckbox.setChecked(true);
            } else {
                epgCheckbox.setChecked(false);
            }
            if (pref.getString("more_options_use_format", "").equals("yes")) {
                urlExtensionCheckbox.setChecked(true);
            } else {
                urlExtensionCheckbox.setChecked(false);
            }
            if (pref.getString("more_options_use_m3u_format", "").equals("yes")) {
                m3uCheckbox.setChecked(true);
            } else {
                m3uCheckbox.setChecked(false);
            }
        } catch (Exception e) {
            // A failure partway through leaves the earlier boxes set and the later ones in
            // whatever state the layout gave them.
            e.printStackTrace();
        }
    }

}
