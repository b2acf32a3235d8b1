package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SeriesData.click;
import static testsupport.SeriesData.idle;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.storage.RecentStore;
import app.storage.SeriesEpisodeStore;
import dallafen.frisian.istar.VlcPlayer.VlcMobileTvSeriesPlayerActivity;
import testsupport.SeriesData;
import testsupport.Stub;

/** Phone: each engine plays an episode, keeps where it stopped, and offers to resume. */
@RunWith(RobolectricTestRunner.class)
public class SeriesPlayerMobileTest {
    @Test
    public void eachEnginePlaysKeepsTheEpisodeAndOffersToResume() throws Exception {
        SeriesData.load();
        TvSeriesMobileDetailActivity detail = Robolectric.buildActivity(TvSeriesMobileDetailActivity.class, SeriesData.detailIntent("7002")).setup().get();
        Stub.idleUntil(() -> detail.seasons.size() == 2);
        click(detail.seasonsListView, 1);

        // Exo on a phone is the movies' Exo player, given the series extras
        click(detail.episodesListView, 1);
        Intent exo = shadowOf(detail).getNextStartedActivity();
        assertEquals(ExoMoviesMobilePlayerActivity.class.getName(), exo.getComponent().getClassName());
        assertEquals("series", exo.getStringExtra("vodOrSeries"));
        assertEquals(1, exo.getIntExtra("epPos", -1));

        String[] engines = {"vodijkplayer", "vodvlcplayer"};
        List<Class<? extends SeriesPlayerActivity>> players = Arrays.asList(IjkSeriesMobilePlayerActivity.class, VlcMobileTvSeriesPlayerActivity.class);
        for (int i = 0; i < engines.length; i++) {
            SeriesData.chooseEngine(detail, engines[i]);
            for (int run = 0; run < 2; run++) {
                Dialog before = ShadowDialog.getLatestDialog();
                click(detail.episodesListView, 1);
                Intent intent = shadowOf(detail).getNextStartedActivity();
                assertEquals(players.get(i).getName(), intent.getComponent().getClassName());
                SeriesPlayerActivity player = Robolectric.buildActivity(players.get(i), intent).setup().get();
                if (run == 1) {
                    // the second start offers to resume where the first stopped
                    assertTrue(ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
                    ShadowDialog.getLatestDialog().dismiss();
                } else {
                    assertTrue(ShadowDialog.getLatestDialog() == before);
                }
                Stub.idleUntil(() -> Stub.saw("GET /series/test/test/70122.mp4") && player.getDuration() > 0);
                SeriesData.runUntil(() -> player.getPosition() > 0);
                player.onBackPressed();
                ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yes).performClick();
                assertTrue(player.isFinishing());
                shadowOf(detail).receiveResult(intent, Activity.RESULT_CANCELED, null);
                // season 2 episode 2 is the last watched of the series, and its position is kept
                assertEquals("2", new SeriesEpisodeStore(detail).getSeason("Case Files"));
                assertEquals("2", new SeriesEpisodeStore(detail).getEpisode("Case Files"));
                assertTrue(Long.parseLong(new RecentStore(detail).getRecentTime("Case Files22")) > 0);
            }
            new RecentStore(detail).removeRecent("Case Files22");
        }
    }
}
