package app.adapter;

import android.content.Context;

import java.util.Vector;

import app.model.SeasonItem;
import dallafen.frisian.istar.R;

/**
 * Season rows of the TV series detail screen on a TV box, in the larger TV row.
 */
public final class SeasonsTvAdapter extends SeasonListAdapter {
    public SeasonsTvAdapter(Vector<SeasonItem> seasons, Context context) {
        super(seasons, context, R.layout.season_list_item_tv);
    }
}
