package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.nio.charset.StandardCharsets;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.livetv.Category;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import model.Channel;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class LiveMobileTest {

    @Before
    public void signInAndLoadLive() throws Exception {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
        AppConstants.parentalPin = "1990";
        AppConstants.favouritePrefix = "";
        ExoMobileChannelsActivity.favoritesStore = null;
        IjkMobileTvSectionActivity.favouritesStore = null;
        // What the splash loads on a phone: the server categories (no pseudo rows) and channels.
        ChannelRepository.categories.clear();
        ChannelRepository.allChannels.clear();
        Category.cache.clear();
        Channel.channelsById.clear();
        JSONArray categories = api("get_live_categories");
        for (int i = 0; i < categories.length(); i++) {
            Category category = Category.fromJson(categories.getJSONObject(i));
            category.position = i;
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

    /** Home's Live TV tile: the screen it starts, built with that intent. */
    private <T extends android.app.Activity> T openLiveFromHome(Class<T> expected) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.tv_layout).performClick();
        Stub.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    private static void clickRow(ListView list, int position) {
        list.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void longPressAndConfirm(ListView list, int position) {
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dialog_okay).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void liveTileOpensTheExoScreenByDefaultWhichPlaysZapsAndSearches() {
        ExoMobileChannelsActivity live = openLiveFromHome(ExoMobileChannelsActivity.class);
        // Row 0 is Favourites, so row 1 is the first server category, whose channels are listed.
        assertEquals("News", live.categoryList.getAdapter().getItem(1));
        assertEquals("World News", live.channelsInGroup.get(0).name);
        Stub.idleUntil(() -> Stub.saw("/test/test/101"));
        clickRow(live.channelList, 1);
        Stub.idleUntil(() -> Stub.saw("/test/test/102"));
        // Full screen: UP plays the next channel, BACK hides the info and then leaves.
        live.surfaceView.performClick();
        assertTrue(live.fullscreen);
        live.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        Stub.idleUntil(() -> Stub.saw("/test/test/103"));
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(live.fullscreen);
        // Search lists every channel whose name holds the text.
        live.findViewById(R.id.live_search_button).performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_et)).setText("news");
        search.findViewById(R.id.search_ok_button).performClick();
        assertEquals(2, live.channelsInGroup.size());
        // UP then steps through the channels found: from Business Today, not among them, to the first.
        Stub.server.clearRequests();
        live.surfaceView.performClick();
        live.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP));
        Stub.idleUntil(() -> Stub.saw("/test/test/101"));
    }

    @Test
    public void longPressTogglesAFavouriteAndTheAdultGroupNeedsThePin() {
        ExoMobileChannelsActivity live = openLiveFromHome(ExoMobileChannelsActivity.class);
        FavouriteStore favourites = new FavouriteStore(live);
        favourites.addFavourite("Channel From Another Server");
        longPressAndConfirm(live.channelList, 1);
        assertEquals("Added To Favorites.", ShadowToast.getTextOfLatestToast());
        assertTrue(favourites.getFavourites().contains(AppConstants.favouritePrefix + "City News"));
        // Played channels go to the live history, not to the favourites.
        assertFalse(favourites.getFavourites().contains("World News"));
        assertTrue(new HistoryStore(live).getLiveHistory().contains("World News"));
        clickRow(live.categoryList, 0);
        assertEquals(1, live.channelsInGroup.size());
        longPressAndConfirm(live.channelList, 0);
        assertEquals("Removed From Favorites.", ShadowToast.getTextOfLatestToast());
        // The entry that names no channel of this list adds no empty row.
        assertTrue(live.channelsInGroup.isEmpty());
        // Adult: nothing listed until the PIN matches.
        clickRow(live.categoryList, 4);
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.lock_et)).setText("0000");
        pin.findViewById(R.id.lock_ok_button).performClick();
        assertEquals("Incorrect Pin", ShadowToast.getTextOfLatestToast());
        assertTrue(live.channelsInGroup.isEmpty());
        ((EditText) pin.findViewById(R.id.lock_et)).setText("1990");
        pin.findViewById(R.id.lock_ok_button).performClick();
        assertFalse(live.channelsInGroup.isEmpty());
    }

    @Test
    public void ijkChosenInSettingsOpensTheIjkScreenWhichPlaysAndKeepsRecents() {
        Robolectric.buildActivity(HomeActivity.class).setup();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.settingsList.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment page = settings.getSupportFragmentManager().findFragmentById(R.id.settings_frame_container);
        page.getView().findViewById(R.id.android_player_checkbox).performClick();
        page.getView().findViewById(R.id.live_screen_classic_checkbox).performClick();
        assertEquals("liveijkplayer1", settings.getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE).getString("liveappplayer1", null));
        // Reopened, the page shows the stored choices checked.
        SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
        again.settingsList.performItemClick(null, 7, 7);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment reopened = again.getSupportFragmentManager().findFragmentById(R.id.settings_frame_container);
        assertTrue(((CheckBox) reopened.getView().findViewById(R.id.android_player_checkbox)).isChecked());
        assertFalse(((CheckBox) reopened.getView().findViewById(R.id.exo_player_checkbox)).isChecked());
        assertTrue(((CheckBox) reopened.getView().findViewById(R.id.live_screen_classic_checkbox)).isChecked());

        settings.getSharedPreferences("backgroundPref", Context.MODE_PRIVATE).edit().putString("more_options_manage_epg", "yes").commit();
        IjkMobileTvSectionActivity live = openLiveFromHome(IjkMobileTvSectionActivity.class);
        // Rows 0 and 1 are Favourites and Recents, row 2 the first server category.
        assertEquals("News", live.catList.getAdapter().getItem(2));
        Stub.idleUntil(() -> Stub.saw("/test/test/101"));
        // With the EPG option on, the now-playing programme of the settled channel is shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Stub.idleUntil(() -> live.channelFullProgram.getText().length() > 0);
        assertTrue(Stub.saw("action=get_short_epg&stream_id=101"));
        clickRow(live.catList, 3);
        clickRow(live.chanList, 0);
        Stub.idleUntil(() -> Stub.saw("/test/test/201"));
        clickRow(live.catList, 1);
        assertEquals("Sports One", live.channelList.get(0).name);
        assertEquals(2, live.channelList.size());
        longPressAndConfirm(live.chanList, 0);
        assertEquals(1, live.channelList.size());
        assertEquals("World News", live.channelList.get(0).name);
    }

    @Test
    public void liveScreenFollowsEngineStyleSourceAndDevice() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        android.content.SharedPreferences engine = home.getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
        android.content.SharedPreferences style = home.getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE);
        assertEquals(TvBoxExoNormalTvPlayerActivity.class, home.liveScreen(true));
        engine.edit().putString("liveappplayer1", "livevlcplayer1").commit();
        // No VLC screen on a phone: the IJK one opens; an Xtream TV box has only Exo screens.
        assertEquals(IjkMobileTvSectionActivity.class, home.liveScreen(false));
        style.edit().putString("Livemainscreen", "Livescreenclassic").commit();
        assertEquals(dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity.class, home.liveScreen(true));
        AppConstants.username = null;
        AppConstants.password = null;
        assertEquals(dallafen.frisian.istar.LiveTv.M3uTvBoxVlcTvPlayerActivity.class, home.liveScreen(true));
        engine.edit().putString("liveappplayer1", "liveijkplayer1").commit();
        style.edit().putString("Livemainscreen", "Livescreennormal").commit();
        assertEquals(dallafen.frisian.istar.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity.class, home.liveScreen(true));
        engine.edit().putString("liveappplayer1", "liveexoplayer1").commit();
        assertEquals(ExoMobileChannelsActivity.class, home.liveScreen(false));
    }
}
