package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.livetv.Category;
import model.Channel;
import model.EpgProgram;
import testsupport.Stub;

/** Catch-up: category, channel, day, programme; an archived one plays from the timeshift URL. */
@RunWith(RobolectricTestRunner.class)
public class CatchUpTvActivityTest {

    @Before
    public void signIn() {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
    }

    /** What the splash loads: on a TV box Favourite and History first, then the server's lists. */
    static void loadLive(boolean pseudoRows) throws Exception {
        ChannelRepository.categories.clear();
        ChannelRepository.allChannels.clear();
        Category.cache.clear();
        Channel.channelsById.clear();
        if (pseudoRows) {
            ChannelRepository.categories.add(new Category("0", "Favourite", 0));
            ChannelRepository.categories.add(new Category("1", "History", 1));
        }
        JSONArray categories = api("get_live_categories");
        for (int i = 0; i < categories.length(); i++) {
            Category category = Category.fromJson(categories.getJSONObject(i));
            ChannelRepository.categories.add(category);
            Category.cache.put(category.catId, category);
        }
        JSONArray streams = api("get_live_streams");
        for (int i = 0; i < streams.length(); i++) {
            Channel.add(streams.getJSONObject(i));
        }
        Stub.server.clearRequests();
    }

    private static JSONArray api(String action) throws Exception {
        try (InputStream in = new URL(Stub.server.base() + "/player_api.php?username=test&password=test&action=" + action).openStream()) {
            return new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    private static int find(EpgListingsActivity epg, int hasArchive) {
        for (int i = 0; i < epg.dayPrograms.size(); i++) {
            if ((epg.dayPrograms.get(i).hasArchive != 0) == (hasArchive != 0)) {
                return i;
            }
        }
        throw new AssertionError("no programme with hasArchive " + hasArchive);
    }

    private void watchArchivedProgramme(boolean tvBox) throws Exception {
        loadLive(tvBox);
        CatchUpTvActivity catchUp = Robolectric.buildActivity(CatchUpTvActivity.class).setup().get();
        // Row 0 shows every channel; the Favourite and History rows of the TV box are not listed.
        assertEquals(9, catchUp.chanList.getAdapter().getCount());
        assertEquals("All", catchUp.catList.getAdapter().getItem(0));
        assertEquals("News", catchUp.catList.getAdapter().getItem(1));
        assertEquals(5, catchUp.catList.getAdapter().getCount());
        click(catchUp.catList, 1);
        assertEquals(3, catchUp.chanList.getAdapter().getCount());
        catchUp.chanList.performItemClick(null, 0, 0);
        Intent listings = shadowOf(catchUp).getNextStartedActivity();
        assertEquals("101", listings.getStringExtra("chid"));
        assertEquals("News", listings.getStringExtra("chCategory"));

        EpgListingsActivity epg = Robolectric.buildActivity(EpgListingsActivity.class, listings).setup().get();
        Stub.idleUntil(() -> epg.dayList.getAdapter() != null && epg.dayList.getAdapter().getCount() > 0);
        assertTrue(Stub.saw("action=get_simple_data_table"));
        assertTrue(Stub.saw("stream_id=101"));
        // The days with archived programmes: three before today (the channel keeps 3 days) and today.
        assertEquals(4, EpgProgram.days.size());

        click(epg.dayList, 1);
        EpgProgram programme = epg.dayPrograms.get(find(epg, 1));
        click(epg.catchupProgramList, find(epg, 1));
        Intent player = shadowOf(epg).getNextStartedActivity();
        String start = programme.start;
        String path = "/timeshift/test/test/" + programme.duration + "/" + start.substring(0, 10) + ":"
                + start.substring(11, 13) + "-" + start.substring(14, 16) + "/101.ts";
        assertTrue(player.getStringExtra("url").endsWith(path));
        assertEquals(programme.title, player.getStringExtra("orgName"));
        Robolectric.buildActivity(CatchupNewPlayerActivity.class, player).setup();
        Stub.idleUntil(() -> Stub.saw(path));

        // Today's running programme has no archive yet: a click starts nothing.
        click(epg.dayList, EpgProgram.days.size() - 1);
        click(epg.catchupProgramList, find(epg, 0));
        assertNull(shadowOf(epg).getNextStartedActivity());
    }

    @Test
    @Config(qualifiers = "television-tvdpi")
    public void tvBoxPlaysAnArchivedProgramme() throws Exception {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        watchArchivedProgramme(true);
    }

    @Test
    public void phonePlaysAnArchivedProgramme() throws Exception {
        watchArchivedProgramme(false);
    }
}
