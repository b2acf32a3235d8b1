package app.adapter;

import java.util.Vector;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

/**
 * Lists the setting labels from the given vector, one row each, using setting_list_grid (tablet rows).
 */
public final class TabletSettingsAdapter extends SettingListAdapter {
    public TabletSettingsAdapter(SettingActivity ma, Vector<String> show) {
        super(ma, show, R.layout.setting_list_grid);
    }
}
