/*
 * Settings page fragment that inflates a TV, tablet or phone layout and wires its button to open
 * the system Settings screen. A D-pad left press on that button hands focus back to the hosting
 * SettingActivity.
 */
package app.handlers;

import android.app.UiModeManager;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

public class SettingsFragment extends Fragment {
    public DisplayMetrics displayMetrics;
    public boolean isTablet;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // isTablet comes from a resource boolean, so it depends on the resource qualifiers matched
        // for the device.
        this.isTablet = getResources().getBoolean(R.bool.isTablet);
        displayMetrics = new DisplayMetrics();
        // densityDpi from these metrics feeds the TV check below.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The TV check wins over isTablet; only a non-TV device falls through to the tablet or
        // mobile layout.
        View inflate = layoutInflater.inflate(
                HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService("uimode"), displayMetrics.densityDpi) ?
                        R.layout.fragment_all_settings_tv : this.isTablet ? R.layout.fragment_all_settings : R.layout.fragment_all_settings_mobile, viewGroup, false);
        Button openAllSettingsBtn = (Button) inflate.findViewById(R.id.open_all_settings_btn);
        openAllSettingsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The result for request code 0 comes back to this fragment's onActivityResult.
                startActivityForResult(new Intent(Settings.ACTION_SETTINGS), 0);
            }
        });
        openAllSettingsBtn.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
                // Only a D-pad left key-down moves focus, and the host must be a SettingActivity
                // or the cast throws. False is returned on both paths, so the event is not
                // consumed and default focus handling still runs.
                if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT || event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }
                ((SettingActivity) getActivity()).focusSettingsList();
                return false;
            }
        });
        return inflate;
    }
}
