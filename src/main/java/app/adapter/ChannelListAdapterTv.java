package app.adapter;

import android.content.Context;

import java.util.Vector;

import model.EpgEntry;
import dallafen.frisian.istar.R;

/**
 * Short EPG of the playing channel on TV: ChannelAdapterTv on the larger text_item_short_epg_tv.
 */
public final class ChannelListAdapterTv extends ChannelAdapterTv {

    public ChannelListAdapterTv(Vector<EpgEntry> entries, Context context) {
        super(entries, context, R.layout.text_item_short_epg_tv);
    }
}
