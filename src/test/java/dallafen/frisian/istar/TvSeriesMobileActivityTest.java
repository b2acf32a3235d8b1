package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SeriesData.click;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.handlers.ChannelRepository;
import testsupport.SeriesData;
import testsupport.Stub;

/** Phone: the series list, its detail screen with seasons and episodes, favourites and history. */
@RunWith(RobolectricTestRunner.class)
public class TvSeriesMobileActivityTest {
    TvSeriesMobileActivity list;

    @Before
    public void setUp() throws Exception {
        SeriesData.load();
        list = Robolectric.buildActivity(TvSeriesMobileActivity.class).setup().get();
    }

    String names() {
        return SeriesData.names(list.seriesList);
    }

    /** Long-presses a poster and presses the dialog's first button (add/remove, or delete). */
    void longPressAndConfirm(GridView grid, int position, int button) {
        grid.getOnItemLongClickListener().onItemLongClick(grid, null, position, position);
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    /** Crime's first series, Case Files, opened in its detail screen with its two seasons. */
    TvSeriesMobileDetailActivity openCaseFiles() {
        assertEquals("Crime", list.categoryList.getAdapter().getItem(4));
        click(list.categoryList, 4);
        assertEquals("Case Files", names());
        list.seriesGrid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        TvSeriesMobileDetailActivity detail = Robolectric.buildActivity(TvSeriesMobileDetailActivity.class, intent).setup().get();
        Stub.idleUntil(() -> detail.seasons.size() == 2);
        return detail;
    }

    @Test
    public void seasonTwoEpisodeOpensTheChosenPlayerAndGoesToHistory() {
        TvSeriesMobileDetailActivity detail = openCaseFiles();
        assertEquals("70111", detail.episodes.get(0).id);
        click(detail.seasonsListView, 1);
        assertEquals("70122", ((app.model.Episode) detail.episodesListView.getAdapter().getItem(1)).id);
        SeriesData.chooseEngine(detail, "vodvlcplayer");
        click(detail.episodesListView, 1);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(dallafen.frisian.istar.VlcPlayer.VlcMobileTvSeriesPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Stub.server.base() + "/series/test/test/70122.mp4", play.getStringExtra("url"));
        assertEquals("Case Files22", play.getStringExtra("name"));

        click(list.categoryList, 2);
        assertEquals("Case Files", names());
        longPressAndConfirm(list.seriesGrid, 0, R.id.dialog_yes);
        assertEquals("", names());
        detail.finish();
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-port")
    public void uprightPhoneGivesEpisodeTitlesAndSeasonRowsTheirRoom() {
        TvSeriesMobileDetailActivity detail = openCaseFiles();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(2, detail.episodesListView.getChildCount());
        for (int i = 0; i < 2; i++) {
            TextView title = detail.episodesListView.getChildAt(i).findViewById(R.id.episode_title);
            assertTrue(title.getWidth() >= title.getPaint().measureText(title.getText().toString()));
            TextView count = detail.seasonsListView.getChildAt(i).findViewById(R.id.season_episode_count);
            assertEquals(1, count.getLineCount());
        }
    }

    @Test
    public void addsAndRemovesFavourites() {
        click(list.categoryList, 0);
        longPressAndConfirm(list.seriesGrid, 2, R.id.dialog_okay);
        assertTrue(ChannelRepository.favouriteIds.contains("7003"));
        click(list.categoryList, 1);
        assertEquals("Paper Robots", names());
        longPressAndConfirm(list.seriesGrid, 0, R.id.dialog_okay);
        assertEquals("", names());
        assertTrue(ChannelRepository.favouriteIds.isEmpty());
    }
}
