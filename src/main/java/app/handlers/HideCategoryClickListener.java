/*
 * Opens the category-hiding screen suited to the device: HideCatActivity on TV devices and
 * tablets, and HideMobileCatActivity on everything else.
 */
package app.handlers;

import android.app.UiModeManager;
import android.content.Intent;
import android.view.View;

import dallafen.frisian.istar.HideCatActivity;
import dallafen.frisian.istar.HideMobileCatActivity;
import dallafen.frisian.istar.HomeActivity;

// Navigates to the appropriate hide-category activity
public final class HideCategoryClickListener implements View.OnClickListener {

    public final HideCategoriesFragment fragment;

    public HideCategoryClickListener(HideCategoriesFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The TV check runs first, using the UI mode service and the fragment's display density. A
        // device it reports as a TV gets HideCatActivity whatever isTablet says.
        if (HomeActivity.isTvDevice((UiModeManager)
                fragment.getActivity().getSystemService("uimode"),
                fragment.metrics.densityDpi)) {
            fragment.startActivity(new Intent(fragment.getActivity(), HideCatActivity.class));
        } else if (fragment.isTablet) {
            fragment.startActivity(new Intent(fragment.getActivity(), HideCatActivity.class));
        } else {
            fragment.startActivity(new Intent(fragment.getActivity(), HideMobileCatActivity.class));
        }
    }
}
