package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

/**
 * Read-only page: the app version, the device model and the Wi-Fi and Ethernet MACs, read the way
 * UpdateFragment reads them.
 */
public class AppInfoFragment extends Fragment {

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
        View v = inflater.inflate(HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi) ? R.layout.fragment_app_info_tv : (isTablet ? R.layout.fragment_app_info : R.layout.fragment_app_info_mobile), container, false);
        try {
            TextView appVersionInfo = (TextView) v.findViewById(R.id.appversioninfo);
            TextView deviceInfo = (TextView) v.findViewById(R.id.app_device_info);
            TextView mac1 = (TextView) v.findViewById(R.id.app_mac1);
            TextView mac2 = (TextView) v.findViewById(R.id.app_mac2);

            AppConstants.versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
            appVersionInfo.setText(getResources().getString(R.string.application_version) + AppConstants.versionName);
            deviceInfo.setText(getResources().getString(R.string.device_model) + Build.MANUFACTURER + " " + Build.MODEL);

            String wifiMac = MacAddressUtils.getWifiMacAddress(getActivity());
            if (wifiMac != null && !wifiMac.isEmpty()) {
                mac1.setText(wifiMac);
            } else {
                mac1.setText(getResources().getString(R.string.no_macid_available));
            }
            String ethernetMac = MacAddressUtils.getEthernetMacAddress();
            if (ethernetMac != null && !ethernetMac.isEmpty()) {
                mac2.setText(ethernetMac);
            } else {
                mac2.setText(getResources().getString(R.string.no_macid_available));
            }

            // The page has nothing to focus, so DPAD_LEFT is caught on the root view.
            v.setFocusable(true);
            v.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                        ((SettingActivity) getActivity()).focusSettingsList();
                    }
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return v;
    }
}
