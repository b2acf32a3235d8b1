package app.adapter;

import java.util.Vector;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

/**
 * Lists the setting labels from the given vector, one row each, using setting_list_grid_mobile (phone rows).
 */
public final class MobileSettingsAdapter extends SettingListAdapter {
    public MobileSettingsAdapter(SettingActivity ma, Vector<String> show) {
        super(ma, show, R.layout.setting_list_grid_mobile);
    }
}
