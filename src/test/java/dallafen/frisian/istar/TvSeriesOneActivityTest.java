package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testsupport.SeriesData.click;
import static testsupport.SeriesData.idle;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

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
import testsupport.SeriesData;
import testsupport.Stub;

/** TV box: the series list, its detail screen with seasons and episodes, sort and search. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class TvSeriesOneActivityTest {
    TvSeriesOneActivity list;

    @Before
    public void setUp() throws Exception {
        SeriesData.load();
        list = Robolectric.buildActivity(TvSeriesOneActivity.class).setup().get();
    }

    void showGroup(int row) {
        click(list.categoryList, row);
        idle(1000);
    }

    String names() {
        return SeriesData.names(list.seriesList);
    }

    @Test
    public void seasonTwoEpisodeOpensTheChosenPlayerForItsUrl() {
        assertEquals("Drama", list.categoryList.getAdapter().getItem(3));
        showGroup(3);
        assertEquals("Northern Lights", names());
        list.channelGrid.performItemClick(null, 0, 0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals("7001", intent.getStringExtra("series_stream_id"));
        TvSeriesM3uDetailActivity detail = Robolectric.buildActivity(TvSeriesM3uDetailActivity.class, intent).setup().get();
        Stub.idleUntil(() -> detail.seasons.size() == 2);
        assertTrue(Stub.saw("action=get_series_info") && Stub.saw("series_id=7001"));
        assertEquals(3, detail.episodes.size());
        click(detail.seasonsListView, 1);
        assertEquals(2, detail.episodesListView.getAdapter().getCount());
        assertEquals("70021", detail.episodes.get(0).id);
        SeriesData.chooseEngine(detail, "vodijkplayer");
        click(detail.episodesListView, 0);
        Intent play = shadowOf(detail).getNextStartedActivity();
        assertEquals(IjkTvSeriesPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(Stub.server.base() + "/series/test/test/70021.mkv", play.getStringExtra("url"));
        assertEquals("Northern Lights21", play.getStringExtra("name"));
        assertEquals(2, play.getIntExtra("seasonNo", 0));
        // the series is now in the history group
        showGroup(2);
        assertEquals("Northern Lights", names());
    }

    @Test
    public void infoPaneShowsTheSeriesAndItsLastWatchedEpisode() {
        new SeriesEpisodeStore(list).addSeriesEpisode("Northern Lights", "2", "1");
        new RecentStore(list).addRecent("Northern Lights21", "1000", "2000");
        showGroup(3);
        list.categoryList.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        idle(1500);
        Stub.idleUntil(() -> "Northern Lights".equals(list.movieNameText.getText().toString()));
        assertEquals("2017-03-01", list.yearText.getText().toString());
        assertEquals("S02E01", list.seasonEpisodeText.getText().toString());
        assertEquals(50, list.seriesProgressBar.getProgress());
    }

    @Test
    public void sortsAndSearchesTheSeries() {
        showGroup(0);
        assertEquals("Northern Lights,Case Files,Paper Robots", names());
        list.sortButton.performClick();
        Dialog sort = ShadowDialog.getLatestDialog();
        sort.findViewById(R.id.p4_checkbox).performClick();
        assertEquals("Case Files,Northern Lights,Paper Robots", names());
        sort.findViewById(R.id.p5_checkbox).performClick();
        assertEquals("Paper Robots,Northern Lights,Case Files", names());
        sort.findViewById(R.id.p2_checkbox).performClick();
        assertEquals("Northern Lights,Case Files,Paper Robots", names());
        assertEquals("stb_series_sort_latest", list.getSharedPreferences("stb_series_sort_Pref", 0).getString("stb_series_sort_Pref_name", ""));

        list.searchButton.performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        search.findViewById(R.id.search_ok_button).performClick();
        assertEquals(list.getString(R.string.no_text_found_to_search), ShadowToast.getTextOfLatestToast());
        ((EditText) search.findViewById(R.id.search_et)).setText("ROBO");
        search.findViewById(R.id.search_ok_button).performClick();
        assertEquals("Paper Robots", names());
    }
}
