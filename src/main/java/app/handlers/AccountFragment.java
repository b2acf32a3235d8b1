package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

/**
 * Shows the signed-in user and the expiry and creation dates LoginSuccessListener stored
 * (M3UPreferences and M3URegPreferences, key AppConstants.dateKey). Logout forgets the kept
 * account ("username" and "password" in "loginprefs") and restarts through
 * SettingActivity.showLogoutProgress, so the next start asks to sign in.
 */
public class AccountFragment extends Fragment {

    public boolean isTablet;
    public DisplayMetrics displayMetrics;
    public Button logoutButton;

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
        View v = inflater.inflate(HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi) ? R.layout.fragment_account_tv : (isTablet ? R.layout.fragment_account : R.layout.fragment_account_mobile), container, false);
        try {
            TextView userName = (TextView) v.findViewById(R.id.account_username);
            TextView expiry = (TextView) v.findViewById(R.id.account_expiry);
            TextView created = (TextView) v.findViewById(R.id.account_created);
            userName.setText(getResources().getString(R.string.account_user_name) + (AppConstants.username == null ? "" : AppConstants.username));
            expiry.setText(getResources().getString(R.string.account_expiry_date) + getActivity().getSharedPreferences("M3UPreferences", Context.MODE_PRIVATE).getString(AppConstants.dateKey, ""));
            created.setText(getResources().getString(R.string.account_created_date) + getActivity().getSharedPreferences("M3URegPreferences", Context.MODE_PRIVATE).getString(AppConstants.dateKey, ""));

            logoutButton = (Button) v.findViewById(R.id.logout_button);
            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // SplashActivity signs in with the account kept here; commit, not apply: the
                    // restart ends the process.
                    getActivity().getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit().remove("username").remove("password").commit();
                    ((SettingActivity) getActivity()).showLogoutProgress();
                }
            });
            logoutButton.setOnKeyListener(new View.OnKeyListener() {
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
