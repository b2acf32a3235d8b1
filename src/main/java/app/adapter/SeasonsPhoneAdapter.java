package app.adapter;

import android.content.Context;

import java.util.Vector;

import app.model.SeasonItem;

/**
 * Season rows of the TV series detail screen on a tablet; the same rows as on the phone.
 */
public final class SeasonsPhoneAdapter extends SeasonListAdapter {
    public SeasonsPhoneAdapter(Vector<SeasonItem> seasons, Context context) {
        super(seasons, context);
    }
}
