package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SeriesData.click;
import static testsupport.SeriesData.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.SeekBar;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.storage.RecentStore;
import app.storage.SeriesEpisodeStore;
import dallafen.frisian.istar.VlcPlayer.VlcTvSeriesPlayerActivity;
import testsupport.SeriesData;
import testsupport.Stub;

/** TV box: each engine plays an episode, keeps where it stopped, and offers to resume. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class SeriesPlayerTvTest {
    TvSeriesM3uDetailActivity detail;

    @Before
    public void setUp() throws Exception {
        SeriesData.load();
        detail = Robolectric.buildActivity(TvSeriesM3uDetailActivity.class, SeriesData.detailIntent("7001")).setup().get();
        Stub.idleUntil(() -> detail.seasons.size() == 2);
        click(detail.seasonsListView, 1);
    }

    /** Picks the first episode of season 2 with this engine and returns the player it opens. */
    SeriesPlayerActivity play(String engine, Class<? extends SeriesPlayerActivity> expected) {
        SeriesData.chooseEngine(detail, engine);
        click(detail.episodesListView, 0);
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Back, then yes in the exit dialog; the detail screen gets the result of request 99. */
    void back(SeriesPlayerActivity player) {
        player.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
        assertTrue(player.isFinishing());
        shadowOf(detail).receiveResult(player.getIntent(), Activity.RESULT_CANCELED, null);
        idle(400);
    }

    @Test
    public void eachEnginePlaysKeepsTheEpisodeAndOffersToResume() throws Exception {
        String[] engines = {"vodexoplayer", "vodijkplayer", "vodvlcplayer"};
        List<Class<? extends SeriesPlayerActivity>> players = Arrays.asList(
                ExoTvSeriesPlayerActivity.class, IjkTvSeriesPlayerActivity.class, VlcTvSeriesPlayerActivity.class);
        for (int i = 0; i < engines.length; i++) {
            Class<? extends SeriesPlayerActivity> type = players.get(i);
            Stub.server.clearRequests();
            Dialog before = ShadowDialog.getLatestDialog();
            SeriesPlayerActivity player = play(engines[i], type);
            assertTrue(ShadowDialog.getLatestDialog() == before);
            Stub.idleUntil(() -> Stub.saw("GET /series/test/test/70021.mkv") && player.getDuration() > 0);
            SeriesData.runUntil(() -> player.getPosition() > 0);
            long position = player.getPosition();
            back(player);

            // the detail screen shows season 2 episode 1 as the last watched, with its progress
            assertEquals("2", TvSeriesM3uDetailActivity.lastPlayedSeason);
            assertEquals("1", TvSeriesM3uDetailActivity.lastPlayedEpisode);
            SeekBar progress = detail.episodesListView.getAdapter().getView(0, null, detail.episodesListView).findViewById(R.id.ep_progress);
            assertTrue(progress.getProgress() > 0);

            // starting it again offers to resume there
            SeriesPlayerActivity again = play(engines[i], type);
            Dialog resume = ShadowDialog.getLatestDialog();
            assertNotSame(before, resume);
            assertTrue(resume.isShowing());
            Stub.idleUntil(() -> again.getDuration() > 0);
            again.firstOptionView.performClick();
            assertTrue(again.getPosition() >= Math.min(position, again.getDuration()) - 100);
            back(again);
            new RecentStore(detail).removeRecent("Northern Lights21");
        }
    }

    @Test
    public void startOverDropsThePositionAndAMissingEpisodeKeepsNone() {
        RecentStore recent = new RecentStore(detail);
        recent.addRecent("Northern Lights21", "1500", "2000");
        SeriesPlayerActivity player = play("vodijkplayer", IjkTvSeriesPlayerActivity.class);
        ShadowDialog.getLatestDialog().findViewById(R.id.resume_option_two).performClick();
        assertFalse(recent.getRecentNames().contains("Northern Lights21"));
        assertEquals("2", new SeriesEpisodeStore(detail).getSeason("Northern Lights"));
        back(player);

        // the panel has no such episode file: the player says so and keeps no position
        detail.episodes.get(1).containerExtension = "avi";
        SeriesData.chooseEngine(detail, "vodvlcplayer");
        click(detail.episodesListView, 1);
        SeriesPlayerActivity missing = Robolectric.buildActivity(VlcTvSeriesPlayerActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        Stub.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(missing.getString(R.string.stream_error), ShadowToast.getTextOfLatestToast());
        back(missing);
        assertFalse(recent.getRecentNames().contains("Northern Lights22"));
        assertEquals("2", new SeriesEpisodeStore(detail).getEpisode("Northern Lights"));
    }
}
