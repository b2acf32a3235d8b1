package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.SeriesData;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class TvSeriesOneActivityTest {
    @Before
    public void setUp() throws Exception {
        SeriesData.load();
    }

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Clicks a row of a list the way a user does (the row view is what the listeners read). */
    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    public void categorySeriesSeasonTwoEpisodeOpensExoPlayer() {
        TvSeriesOneActivity list = Robolectric.buildActivity(TvSeriesOneActivity.class).setup().get();
        click(list.categoryList, 3);
        idle(1000);
        assertEquals("Northern Lights", list.seriesList.get(0).name);
        list.channelGrid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        TvSeriesM3uDetailActivity detail = Robolectric.buildActivity(TvSeriesM3uDetailActivity.class, intent).setup().get();
        Stub.idleUntil(() -> detail.seasons.size() == 2);
        click(detail.seasonsListView, 1);
        assertEquals("70021", detail.episodes.get(0).id);
        click(detail.episodesListView, 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExoTvSeriesPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertTrue(play.getStringExtra("url").endsWith("/series/test/test/70021.mkv"));
        ExoTvSeriesPlayerActivity player = Robolectric.buildActivity(ExoTvSeriesPlayerActivity.class, play).setup().get();
        Stub.idleUntil(() -> Stub.saw("/series/test/test/70021.mkv"));
        for (int i = 0; i < 50; i++) { idle(100); try { Thread.sleep(20);} catch (Exception e) {} }
        System.out.println("EXO pos=" + player.getPosition() + " dur=" + player.getDuration() + " state=" + player.exoPlayer.getPlaybackState() + " err=" + player.exoPlayer.getPlayerError());
        System.out.println("REQ " + Stub.server.requests());
    }
}
