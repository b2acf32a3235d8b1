package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.M3uPlaylist;
import dallafen.frisian.istar.M3uVod.M3uMoviesActivity;
import dallafen.frisian.istar.M3uVod.M3uMoviesMobileActivity;
import dallafen.frisian.istar.M3uVod.M3uTvSeriesActivity;
import dallafen.frisian.istar.M3uVod.M3uTvSeriesMobileActivity;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class M3uVodTest {
    private Context app;

    @Before
    public void signInWithPlaylist() throws Exception {
        Stub.start();
        AppConstants.username = null;
        AppConstants.password = null;
        AppConstants.favouritePrefix = "";
        M3uPlaylist.load(Stub.server.base() + "/get.php?username=test&password=test&type=m3u_plus");
        M3uMoviesMobileActivity.favourites = null;
        app = RuntimeEnvironment.getApplication();
    }

    private void engine(String value) {
        app.getSharedPreferences("playerPreferences", 0).edit().putString("appplayer", value).commit();
    }

    /** Clicks a Home tile and builds the M3U screen it opens, checking its class. */
    private static <T extends Activity> T open(HomeActivity home, int tile, Class<T> screen) {
        home.findViewById(tile).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static void click(Activity screen, int listId, int position) {
        AdapterView<?> list = screen.findViewById(listId);
        list.performItemClick(null, position, position);
    }

    /** Clicks a grid entry and checks the player started for 7274 with the entry's URL and name. */
    private static Intent assertPlays(Activity screen, int position, Class<?> player, String path, String name) {
        click(screen, R.id.vod_chan_list, position);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(player.getName(), started.intent.getComponent().getClassName());
        assertEquals(Stub.server.base() + path, started.intent.getStringExtra("url"));
        assertEquals(name, started.intent.getStringExtra("name"));
        assertEquals(7274, started.requestCode);
        return started.intent;
    }

    @Test
    @Config(qualifiers = "television-tvdpi")
    public void tvBoxMoviesAndSeriesPlayInTheChosenEnginesBoxPlayer() {
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        M3uMoviesActivity movies = open(home, R.id.movies_layout, M3uMoviesActivity.class);
        assertPlays(movies, 1, ExoNewMoviesPlayerActivity.class, "/movie/test/test/5002.mkv", "Iron Harbour");

        engine("vodijkplayer");
        M3uTvSeriesActivity series = open(home, R.id.series_layout, M3uTvSeriesActivity.class);
        click(series, R.id.cat_list, 3);
        assertEquals("series", assertPlays(series, 0, IjkBoxPlayerActivity.class, "/series/test/test/70111.mp4", "Case Files S01 E01").getStringExtra("vodOrSeries"));
    }

    // Phone: the entry plays in the chosen engine's phone player and is then listed under History.
    @Test
    public void phoneMoviesAndSeriesPlayInTheChosenEnginesPhonePlayer() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        engine("vodvlcplayer");
        M3uMoviesMobileActivity movies = open(home, R.id.movies_layout, M3uMoviesMobileActivity.class);
        click(movies, R.id.cat_list, 3);
        assertPlays(movies, 0, VlcMoviesMobileActivity.class, "/movie/test/test/5003.mp4", "Two Left Feet");
        click(movies, R.id.cat_list, 1);
        assertEquals("Two Left Feet", movies.items.get(0).name);

        engine("vodexoplayer");
        M3uTvSeriesMobileActivity series = open(home, R.id.series_layout, M3uTvSeriesMobileActivity.class);
        assertPlays(series, 4, ExoMoviesMobilePlayerActivity.class, "/series/test/test/70022.mkv", "Northern Lights S02 E02");
        click(series, R.id.cat_list, 1);
        assertEquals("Northern Lights S02 E02", series.items.get(0).name);
    }

    // Phone movie screen: A-Z and Z-A sort by name, a long press adds a favourite (badge and
    // Favourites row), and search keeps the names containing the text.
    @Test
    public void phoneMovieSortFavouriteAndSearch() {
        M3uMoviesMobileActivity movies = Robolectric.buildActivity(M3uMoviesMobileActivity.class).setup().get();
        click(movies, R.id.cat_list, 3);
        assertEquals("Two Left Feet", movies.items.get(0).name);
        movies.findViewById(R.id.sort_btn).performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.p4_checkbox).performClick();
        assertEquals("Office Plants", movies.items.get(0).name);
        sort.findViewById(R.id.p5_checkbox).performClick();
        assertEquals("Two Left Feet", movies.items.get(0).name);

        AdapterView<?> grid = movies.findViewById(R.id.vod_chan_list);
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, 1, 1);
        Dialog favourite = ShadowDialog.getLatestDialog();
        assertEquals("Do you want to add Office Plants to Favourite?", ((TextView) favourite.findViewById(R.id.fav_text)).getText().toString());
        favourite.findViewById(R.id.dialog_okay).performClick();
        assertEquals("[Office Plants]", ChannelRepository.favouriteIds.toString());
        click(movies, R.id.cat_list, 0);
        assertEquals(1, movies.items.size());
        assertEquals("Office Plants", movies.items.get(0).name);

        click(movies, R.id.cat_list, 2);
        ((EditText) movies.findViewById(R.id.search_et)).setText("HARB");
        movies.findViewById(R.id.movie_drama_search_button).performClick();
        assertEquals(1, movies.items.size());
        assertEquals("Iron Harbour", movies.items.get(0).name);
        assertTrue(movies.allItems.size() > 1);
    }
}
