package dallafen.frisian.istar.M3uVod;

import java.util.Vector;

import app.handlers.ChannelRepository;
import app.livetv.Category;
import dallafen.frisian.istar.R;

/**
 * M3U movies on a TV box or tablet (HomeActivity.openM3uMovies): the playlist's movie groups and
 * entries on the TV movie layout, played in the TV-box player of the chosen engine.
 */
public class M3uMoviesActivity extends M3uVodListActivity {

    @Override
    public int layoutId() {
        return isTvDevice ? R.layout.activity_movies_one_tv : R.layout.activity_movies_one;
    }

    @Override
    public int itemLayoutId() {
        return isTvDevice ? R.layout.category_text_item_androidtv : R.layout.category_text_item95;
    }

    @Override
    public Vector<Category> groups() {
        return ChannelRepository.m3uMovieCategories;
    }

    @Override
    public boolean tvBoxPlayers() {
        return true;
    }

    @Override
    public String vodOrSeries() {
        return "vod";
    }
}
