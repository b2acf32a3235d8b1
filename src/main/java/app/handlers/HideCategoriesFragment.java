/*
 * Shows a settings panel that reuses a request form as a single "Manage Categories" button. It
 * inflates a TV, tablet or phone layout, hides the parent password field, and hands click and key
 * handling to separate listener classes that receive this fragment. The views are kept in public
 * fields so those listeners can reach them.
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

public class HideCategoriesFragment extends Fragment {

    // Fields
    public boolean isTablet;
    public Button sendButton;
    public DisplayMetrics metrics;
    public EditText parentPassField;

    public HideCategoriesFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String str1 = arguments.getString("param1");
            String str2 = this.getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = this.getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        UiModeManager uiMode = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
        int screenDensity = metrics.densityDpi;
        boolean isTvMode = HomeActivity.isTvDevice(uiMode, screenDensity);
        // TV mode wins over tablet: a device that isTvDevice reports as a TV gets the TV layout,
        // and only otherwise does the isTablet resource pick the tablet or phone layout.
        int layoutId = isTvMode ? R.layout.fragment_hide_cat_tv :
                       isTablet ? R.layout.fragment_hide_cat :
                       R.layout.fragment_hide_cat_mobile;
        View fragmentView = inflater.inflate(layoutId, container, false);
        try {
            parentPassField = (EditText) fragmentView.findViewById(R.id.parent_pass_et);
            // The password field stays in the layout but is hidden and takes no space, so the
            // panel shows only the button.
            parentPassField.setVisibility(View.GONE);
            sendButton = (Button) fragmentView.findViewById(R.id.req_send_button);
            sendButton.setText("Manage Categories");
            sendButton.setOnClickListener(new HideCategoryClickListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Key listeners are set in their own try, so a failure is logged and the inflated view is
        // still returned. If the lookup above failed, parentPassField is null here, the first line
        // throws, and the button gets no key listener either.
        try {
            parentPassField.setOnKeyListener(new HideCategoryPassKeyListener(this));
            sendButton.setOnKeyListener(new HideCategoryButtonKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return fragmentView;
    }
}
