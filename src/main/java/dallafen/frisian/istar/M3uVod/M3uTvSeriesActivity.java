package dallafen.frisian.istar.M3uVod;

import java.util.Vector;

import app.handlers.ChannelRepository;
import app.livetv.Category;
import dallafen.frisian.istar.R;

/**
 * M3U series on a TV box or tablet (HomeActivity.openM3uSeries): the playlist's series groups and
 * their episode entries on the TV series layout, played in the TV-box player of the chosen engine.
 */
public class M3uTvSeriesActivity extends M3uVodListActivity {

    @Override
    public int layoutId() {
        return isTvDevice ? R.layout.activity_tv_series_one_tv : R.layout.activity_tv_series_one;
    }

    @Override
    public int itemLayoutId() {
        return isTvDevice ? R.layout.category_text_item_android_tv_poster : R.layout.category_text_item_box_poster;
    }

    @Override
    public Vector<Category> groups() {
        return ChannelRepository.m3uSeriesCategories;
    }

    @Override
    public boolean tvBoxPlayers() {
        return true;
    }

    @Override
    public String vodOrSeries() {
        return "series";
    }
}
