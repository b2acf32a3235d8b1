package dallafen.frisian.istar.M3uVod;

import java.util.Vector;

import app.handlers.ChannelRepository;
import app.livetv.Category;
import dallafen.frisian.istar.R;

/**
 * M3U series on a phone (HomeActivity.openM3uSeries): the playlist's series groups and their
 * episode entries on the phone series layout, played in the phone player of the chosen engine.
 */
public class M3uTvSeriesMobileActivity extends M3uVodListActivity {

    @Override
    public int layoutId() {
        return R.layout.activity_tv_series_mobile;
    }

    @Override
    public int itemLayoutId() {
        return R.layout.category_text_item98;
    }

    @Override
    public Vector<Category> groups() {
        return ChannelRepository.m3uSeriesCategories;
    }

    @Override
    public boolean tvBoxPlayers() {
        return false;
    }

    @Override
    public String vodOrSeries() {
        return "series";
    }
}
