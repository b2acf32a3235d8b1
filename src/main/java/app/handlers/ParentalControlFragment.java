/*
 * Builds the parental-control settings screen: it picks a TV, tablet or mobile layout, finds the
 * two password fields and the send button, and attaches their listeners. The TV check uses
 * HomeActivity.isTvDevice with the screen density read here; otherwise the isTablet resource
 * boolean decides. The fields are public so the attached listeners, which each receive this
 * fragment, can reach them.
 */
package app.handlers;

import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;

public class ParentalControlFragment extends Fragment {

    public boolean isTablet;
    public EditText parentPassField, newPassField;
    public DisplayMetrics displayMetrics;
    public Button sendButton;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            getArguments().getString("param1");
            getArguments().getString("param2");
        }
    }


    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        isTablet = this.getResources().getBoolean(R.bool.isTablet);
        // Metrics are filled from the hosting activity's display, so the fragment must be attached
        // when this runs.
        displayMetrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

        int layout;

        // Order matters: a TV device gets the TV layout even when isTablet is true.
        if (HomeActivity.isTvDevice((UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi)) {
            layout = R.layout.fragment_parental_control_tv;
        } else if (isTablet) {
            layout = R.layout.fragment_parental_control;
        } else {
            layout = R.layout.fragment_parental_control_mobile;
        }

        View inflate = inflater.inflate(layout, viewGroup, false);

        // Each block catches its own exceptions, so a missing view stops only the listener wiring
        // after it, and the inflated view is still returned.
        try {
            parentPassField = (EditText) inflate.findViewById(R.id.parent_pass_et);
            newPassField = (EditText) inflate.findViewById(R.id.new_pass_et);
            sendButton = (Button) inflate.findViewById(R.id.req_send_button);
            sendButton.setOnClickListener(new ParentPasswordChangeClickListener(this));
        } catch (Exception exx) {
            exx.printStackTrace();
        }

        try {
            // Each view gets its own key listener class, and each of them is given this fragment.
            parentPassField.setOnKeyListener(new SettingBackKeyListener(this));
            newPassField.setOnKeyListener(new SettingBackKeyHandler(this));
            sendButton.setOnKeyListener(new SettingBackKeyCallback(this));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return inflate;
    }
}
