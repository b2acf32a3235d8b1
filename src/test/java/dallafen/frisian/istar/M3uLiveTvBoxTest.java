package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Arrays;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.handlers.M3uPlaylist;
import dallafen.frisian.istar.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxExoTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxIjkTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxVlcNormalTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxVlcTvPlayerActivity;
import model.Channel;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class M3uLiveTvBoxTest {

    @Before
    public void signInWithPlaylist() throws Exception {
        Stub.start();
        AppConstants.username = null;
        AppConstants.password = null;
        AppConstants.favouritePrefix = "";
        M3uPlaylist.load(Stub.server.base() + "/get.php?username=test&password=test&type=m3u_plus");
        M3uTvBoxExoNormalTvPlayerActivity.favouriteStore = null;
        M3uTvBoxExoTvPlayerActivity.favouriteStore = null;
        M3uTvBoxIjkNormalTvPlayerActivity.favouritesStore = null;
        M3uTvBoxIjkTvPlayerActivity.favouritesManager = null;
        M3uTvBoxVlcNormalTvPlayerActivity.favouriteStore = null;
        M3uTvBoxVlcTvPlayerActivity.favouriteStore = null;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    // Each engine and style the settings select: Home opens its M3U screen, which plays the first
    // group's first channel, then the chosen one of another group; the favourite button toggles it.
    @Test
    @Config(qualifiers = "television-tvdpi")
    public void eachEngineAndStylePlaysTheChosenChannelAndTogglesItsFavourite() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        String[][] choices = {
                {"liveexoplayer1", "Livescreennormal", M3uTvBoxExoNormalTvPlayerActivity.class.getName()},
                {"liveexoplayer1", "Livescreenclassic", M3uTvBoxExoTvPlayerActivity.class.getName()},
                {"liveijkplayer1", "Livescreennormal", M3uTvBoxIjkNormalTvPlayerActivity.class.getName()},
                {"liveijkplayer1", "Livescreenclassic", M3uTvBoxIjkTvPlayerActivity.class.getName()},
                {"livevlcplayer1", "Livescreennormal", M3uTvBoxVlcNormalTvPlayerActivity.class.getName()},
                {"livevlcplayer1", "Livescreenclassic", M3uTvBoxVlcTvPlayerActivity.class.getName()}};
        Context app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        for (int i = 0; i < choices.length; i++) {
            app.getSharedPreferences("liveplayerPreferences1", 0).edit().putString("liveappplayer1", choices[i][0]).commit();
            app.getSharedPreferences("LiveScreenPreferences", 0).edit().putString("Livemainscreen", choices[i][1]).commit();
            Stub.server.clearRequests();
            home.findViewById(R.id.tv_layout).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            assertEquals(choices[i][2], intent.getComponent().getClassName());

            ActivityController<Activity> controller = Robolectric.buildActivity(classOf(intent), intent).setup();
            Activity screen = controller.get();
            Stub.idleUntil(() -> Stub.saw("GET /live/test/test/101.ts"));
            // Row 3 is Sports (rows 0 and 1 are Favourites and History); its second channel.
            click(screen.findViewById(R.id.cat_list), 3);
            click(screen.findViewById(R.id.chan_list), 1);
            // Seen twice: the screen's redirect probe, then the player itself (so no probe's reply
            // is still on its way when the screen closes).
            Stub.idleUntil(() -> Stub.server.requests().stream().filter(r -> r.contains("GET /live/test/test/202.ts")).count() >= 2);
            // The Exo (0, 1) and IJK (2, 3) screens hide the loading cover once playing; VLC keeps it.
            if (i < 4) {
                TvBoxLiveTvTest.pictureStaysShown(screen, i < 2 ? R.id.surfaceView : R.id.video_window);
            }

            screen.findViewById(R.id.favourite_button).performClick();
            assertEquals(choices[i][2], i % 2 == 0, ChannelRepository.favouriteNames.contains("Sports Two HD"));
            controller.pause().stop().destroy();
        }
    }

    private static long requests(String text) {
        return Stub.server.requests().stream().filter(r -> r.contains(text)).count();
    }

    // A probe that answers late, for a channel already left or a screen already closed, plays
    // nothing; a tap on a VLC screen that has no player yet does nothing; a channel off the air
    // (the stub answers 404) is tried again on the Exo screens.
    @Test
    @Config(qualifiers = "television-tvdpi")
    public void lateProbesEarlyTapsAndChannelsOffTheAir() {
        String live = Stub.server.base() + "/live/test/test/";
        M3uTvBoxExoNormalTvPlayerActivity exo = Robolectric.buildActivity(M3uTvBoxExoNormalTvPlayerActivity.class).setup().get();
        Stub.idleUntil(() -> Stub.saw("GET /live/test/test/101.ts"));
        click(exo.findViewById(R.id.cat_list), 3);
        click(exo.findViewById(R.id.chan_list), 1);
        Stub.idleUntil(() -> requests("GET /live/test/test/202.ts") >= 2);
        exo.new StreamResolver(exo, live + "101.ts").run();
        assertTrue(exo.player.getCurrentMediaItem().playbackProperties.uri.toString().endsWith("/202.ts"));

        ActivityController<M3uTvBoxVlcNormalTvPlayerActivity> vlc = Robolectric.buildActivity(M3uTvBoxVlcNormalTvPlayerActivity.class).setup();
        Stub.idleUntil(() -> requests("GET /live/test/test/101.ts") >= 4);
        M3uTvBoxVlcNormalTvPlayerActivity closed = vlc.pause().stop().destroy().get();
        closed.new StreamResolverTask(closed, live + "101.ts").run();

        Channel.channelsById.get("World News").url = live + "999.ts";
        for (Class<? extends Activity> type : Arrays.asList(M3uTvBoxExoNormalTvPlayerActivity.class, M3uTvBoxExoTvPlayerActivity.class)) {
            Stub.server.clearRequests();
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
            Stub.idleUntil(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return requests("GET /live/test/test/999.ts") >= 2;
            });
            controller.pause().stop().destroy();
        }

        ChannelRepository.categories.get(0).channels.clear();
        M3uTvBoxVlcTvPlayerActivity classic = Robolectric.buildActivity(M3uTvBoxVlcTvPlayerActivity.class).setup().get();
        classic.findViewById(R.id.surface).performClick();
        classic.findViewById(R.id.surface).performClick();
    }

    // Phone: the phone live screen of each engine plays the playlist's channels from their URLs.
    @Test
    public void phoneScreensPlayThePlaylistChannels() {
        Context app = RuntimeEnvironment.getApplication();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        String[][] choices = {{"liveexoplayer1", "1", "/live/test/test/102.ts"}, {"liveijkplayer1", "2", "/live/test/test/103.ts"}};
        for (String[] choice : choices) {
            app.getSharedPreferences("liveplayerPreferences1", 0).edit().putString("liveappplayer1", choice[0]).commit();
            home.findViewById(R.id.tv_layout).performClick();
            Intent intent = shadowOf(home).getNextStartedActivity();
            ActivityController<Activity> controller = Robolectric.buildActivity(classOf(intent), intent).setup();
            Stub.idleUntil(() -> Stub.saw("GET /live/test/test/101.ts"));
            ListView channels = controller.get().findViewById(R.id.chan_list);
            channels.performItemClick(null, Integer.parseInt(choice[1]), 0);
            Stub.idleUntil(() -> Stub.saw("GET " + choice[2]));
            controller.pause().stop().destroy();
            Stub.server.clearRequests();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<Activity> classOf(Intent intent) {
        try {
            return (Class<Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
