package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

/**
 * Fragment showing the connection state and type, with a recheck button and a shortcut to the
 * system Wi-Fi settings.
 */
public class NetworkStatusFragment extends Fragment {

    public static final int DEFAULT_REQUEST_CODE = 0;
    public DisplayMetrics metrics;
    public boolean isTablet;
    public TextView statusText;
    public TextView statusLabel;
    public ImageView iconView;
    public String netTypeLabel = "";
    public String typeText = "";
    public ProgressBar progressBar;
    public Button checkNetworkButton;
    public Button openSettingsButton;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        BaseBundle bundle2 = this.getArguments();
        if (bundle2 != null) {
            bundle2.getString("param1");
            this.getArguments().getString("param2");
        }
    }

    /**
     * Writes to statusText, statusLabel and iconView, so it must only run after B has bound those
     * views.
     */
    public final void updateNetworkStatus() {
        try {
            ConnectivityManager connec = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
            android.net.NetworkInfo activeNetInfo = connec.getActiveNetworkInfo();
            // With no active network, the type label and icon keep their previous values. The
            // label starts as an empty string.
            if (activeNetInfo != null) {
                if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    netTypeLabel = getResources().getString(R.string.wifi);
                    iconView.setBackgroundResource(R.drawable.wifi_net);
                }
                // Type 9 gets the Ethernet label and icon. Any other type besides Wi-Fi leaves the
                // label and icon unchanged.
                if (activeNetInfo.getType() == 9) {
                    netTypeLabel = getResources().getString(R.string.ethernet_wire);
                    iconView.setBackgroundResource(R.drawable.ethernet_net);
                }
            }

            Context context = getActivity();
            boolean connected = false;
            // Counts as connected if any network reports CONNECTED, independently of the
            // active-network check above. For example, a connected network of another type shows
            // "connected" while the type label stays as before.
            try {
                ConnectivityManager connectivity = (ConnectivityManager)
                        context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (connectivity != null) {
                    NetworkInfo[] info = connectivity.getAllNetworkInfo();
                    if (info != null) {
                        for (int i = 0; i < info.length; i++) {
                            if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                                connected = true;
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // A failure here is only logged, and the status shows not connected.
                e.printStackTrace();
            }
            typeText = connected ? getResources().getString(R.string.connected) : getResources().getString(R.string.not_connected);
            statusText.setText(typeText);
            statusLabel.setText(netTypeLabel);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Layout choice: the TV layout takes priority, then tablet, otherwise mobile.
        isTablet = getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        // metrics must be filled before isTvDevice, which is given densityDpi.
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        UiModeManager uiModeManager = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
        boolean isTv = HomeActivity.isTvDevice(uiModeManager, metrics.densityDpi);
        View inflate = layoutInflater.inflate(isTv ? R.layout.fragment_fragment_wifi_tv :
                        isTablet ? R.layout.fragment_fragment_wifi :
                                R.layout.fragment_fragment_wifi_mobile,
                viewGroup, false);
        statusText = (TextView) inflate.findViewById(R.id.net_status);
        statusLabel = (TextView) inflate.findViewById(R.id.net_type);
        iconView = (ImageView) inflate.findViewById(R.id.net_iv);
        progressBar = (ProgressBar) inflate.findViewById(R.id.main_progress);
        checkNetworkButton = (Button) inflate.findViewById(R.id.check_network_btn);
        openSettingsButton = (Button) inflate.findViewById(R.id.open_network_btn);
        // D-pad left or up moves focus to the settings list. Returning false lets normal key
        // handling continue. The host activity must be a SettingActivity, or the cast throws.
        checkNetworkButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((SettingActivity) getActivity()).focusSettingsList();
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((SettingActivity) getActivity()).focusSettingsList();
                }
                return false;
            }
        });
        // Only D-pad left is redirected here. Up keeps the default focus behaviour.
        openSettingsButton.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public final boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && event.getAction() == KeyEvent.ACTION_DOWN) {
                    ((SettingActivity) getActivity()).focusSettingsList();
                }
                return false;
            }
        });
        // First fill of the labels, run after all views are bound.
        updateNetworkStatus();
        checkNetworkButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                try {
                    // Hides the results and shows the spinner, then rechecks after 2 seconds. Each
                    // click queues its own recheck.
                    statusText.setVisibility(View.INVISIBLE);
                    statusLabel.setVisibility(View.INVISIBLE);
                    iconView.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public final void run() {
                            try {
                                updateNetworkStatus();
                                statusText.setVisibility(View.VISIBLE);
                                statusLabel.setVisibility(View.VISIBLE);
                                iconView.setVisibility(View.VISIBLE);
                                progressBar.setVisibility(View.GONE);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, 2000L);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        openSettingsButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(View v) {
                try {
                    // Opens the system Wi-Fi settings with request code 0. A failure to launch is
                    // only logged.
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS),
                            DEFAULT_REQUEST_CODE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        return inflate;
    }
}
