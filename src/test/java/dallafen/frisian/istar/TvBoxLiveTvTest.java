package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.livetv.Category;
import app.livetv.CategoryDatabase;
import app.storage.FavouriteStore;
import app.storage.HistoryStore;
import app.storage.LastPlayedStore;
import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;
import dallafen.frisian.istar.Rearrange.RearrangeLiveTvCat;
import model.Channel;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class TvBoxLiveTvTest {

    @Before
    public void signInAndLoadLive() throws Exception {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
        AppConstants.parentalPin = "1990";
        AppConstants.favouritePrefix = "";
        AppConstants.categoryPrefix = "";
        ONExoTvPlayerActivity.favouriteStore = null;
        loadLive();
    }

    /** What the splash loads on a TV box: Favourite and History, then the server's lists. */
    private static void loadLive() throws Exception {
        ChannelRepository.categories.clear();
        ChannelRepository.allChannels.clear();
        Category.cache.clear();
        Channel.channelsById.clear();
        ChannelRepository.categories.add(new Category("0", "Favourite", 0));
        ChannelRepository.categories.add(new Category("1", "History", 1));
        JSONArray categories = api("get_live_categories");
        for (int i = 0; i < categories.length(); i++) {
            Category category = Category.fromJson(categories.getJSONObject(i));
            category.position = ChannelRepository.categories.size();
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

    /** Runs the main looper with its clock moved on, past the screens' 500 and 700 ms debounces. */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        wait(10);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Clicks a category row (the list's click target) and lets its 500 ms debounce load it. */
    private static void openCategory(TvBoxExoNormalTvPlayerActivity live, int position) {
        live.categorySelected = true;
        row(live.categoryList, position).performClick();
        wait(700);
    }

    private static void confirm(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        wait(10);
    }

    /**
     * Once playing, the loading cover video_view_rl is gone and the video view beside it stays
     * shown at the cover's size, in the window, full screen (a click) and back (a second click).
     */
    static void pictureStaysShown(Activity screen, int videoId) {
        View cover = screen.findViewById(R.id.video_view_rl);
        View video = screen.findViewById(videoId);
        // The player's thread runs on the looper clock: each check moves it on a little.
        Stub.idleUntil(() -> {
            wait(50);
            return cover.getVisibility() == View.GONE;
        });
        for (int click = 0; click < 3; click++) {
            if (click > 0) {
                video.performClick();
                wait(10);
            }
            assertTrue(video.isShown());
            assertEquals(click == 1, video.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT);
            assertEquals(cover.getLayoutParams().width, video.getLayoutParams().width);
            assertEquals(((ViewGroup.MarginLayoutParams) cover.getLayoutParams()).topMargin, ((ViewGroup.MarginLayoutParams) video.getLayoutParams()).topMargin);
        }
    }

    private static TvBoxExoNormalTvPlayerActivity open() {
        return Robolectric.buildActivity(TvBoxExoNormalTvPlayerActivity.class).setup().get();
    }

    @Test
    public void picksACategoryAndAChannelAndPlaysItFullScreenAndZaps() {
        TvBoxExoNormalTvPlayerActivity live = open();
        // Rows 0 and 1 are Favourite and History; row 2, the first server category, plays first.
        assertEquals("News", live.categoryLabel.getText().toString());
        wait(700);
        Stub.idleUntil(() -> Stub.saw("/test/test/101"));
        openCategory(live, 3);
        assertEquals("Sports", live.categoryName);
        row(live.channelList, 1).performClick();
        wait(700);
        Stub.idleUntil(() -> Stub.saw("/test/test/202"));
        pictureStaysShown(live, R.id.surfaceView);
        live.surfaceView.performClick();
        assertTrue(live.fullscreen);
        live.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        wait(700);
        Stub.idleUntil(() -> Stub.saw("/test/test/201"));
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(live.fullscreen);
    }

    @Test
    public void longPressAddsAFavouriteWhichTheFavouriteRowListsAndRemoves() {
        TvBoxExoNormalTvPlayerActivity live = open();
        wait(700);
        row(live.channelList, 1).performLongClick();
        confirm(R.id.dialog_okay);
        assertEquals("[City News]", new FavouriteStore(live).getFavourites().toString());
        openCategory(live, 0);
        assertEquals(1, live.channels.size());
        assertEquals("City News", live.channels.get(0).name);
        row(live.channelList, 0).performLongClick();
        confirm(R.id.dialog_okay);
        assertTrue(live.channels.isEmpty());
        assertTrue(new FavouriteStore(live).getFavourites().isEmpty());
        // The played channel went to History, which lists it; its long press removes it there.
        openCategory(live, 1);
        assertEquals("World News", live.channels.get(0).name);
        row(live.channelList, 0).performLongClick();
        confirm(R.id.dialog_okay);
        assertTrue(new HistoryStore(live).getLiveHistory().isEmpty());
        assertTrue(new FavouriteStore(live).getFavourites().isEmpty());
    }

    @Test
    public void adultCategoryListsItsChannelsOnlyAfterTheRightPin() {
        TvBoxExoNormalTvPlayerActivity live = open();
        wait(700);
        openCategory(live, 5);
        assertEquals("Adult", live.categoryName);
        assertTrue(live.channels.isEmpty());
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.lock_et)).setText("0000");
        pin.findViewById(R.id.lock_ok_button).performClick();
        assertEquals(live.getString(R.string.incorrect_pin), ShadowToast.getTextOfLatestToast());
        assertTrue(live.channels.isEmpty());
        ((EditText) pin.findViewById(R.id.lock_et)).setText("1990");
        pin.findViewById(R.id.lock_ok_button).performClick();
        assertEquals(2, live.channels.size());
        // No favourites from an adult category, and no History entry: History needs no PIN.
        row(live.channelList, 0).performLongClick();
        assertEquals(live.getString(R.string.cannot_add_to_fav), ShadowToast.getTextOfLatestToast());
        row(live.channelList, 0).performClick();
        wait(700);
        assertEquals("[World News]", new HistoryStore(live).getLiveHistory().toString());
    }

    @Test
    public void searchListsMatchingChannelsOutsideAdultCategories() {
        TvBoxExoNormalTvPlayerActivity live = open();
        live.searchButton.performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_et)).setText("NEWS");
        search.findViewById(R.id.search_ok_button).performClick();
        assertEquals(2, live.channels.size());
        assertEquals("City News", live.channels.get(1).name);
        live.showSearchDialog();
        search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.search_et)).setText("night");
        search.findViewById(R.id.search_ok_button).performClick();
        assertTrue(live.channels.isEmpty());
    }

    private static void key(View list, int code) {
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        wait(10);
    }

    @Test
    public void rearrangedCategoriesAndChannelsKeepTheirOrder() throws Exception {
        TvBoxExoNormalTvPlayerActivity live = open();
        // Long press on Sports (row 3) picks it up; UP moves it above News, OK drops it.
        row(live.categoryList, 3).performLongClick();
        assertTrue(live.categoryList.rearranging && live.channelList.rearranging);
        key(live.categoryList, KeyEvent.KEYCODE_DPAD_UP);
        key(live.categoryList, KeyEvent.KEYCODE_DPAD_UP);
        key(live.categoryList, KeyEvent.KEYCODE_DPAD_CENTER);
        // Favourite and History stay first.
        assertEquals("Sports", ChannelRepository.categories.get(2).name);
        // The focused Sports is listed; its first channel moves down one row.
        wait(700);
        assertEquals("Sports", live.categoryName);
        live.channelList.setSelectedPosition(0);
        key(live.channelList, KeyEvent.KEYCODE_DPAD_CENTER);
        key(live.channelList, KeyEvent.KEYCODE_DPAD_DOWN);
        key(live.channelList, KeyEvent.KEYCODE_DPAD_CENTER);
        assertTrue(live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(live.categoryList.rearranging || live.channelList.rearranging || live.isFinishing());
        assertEquals("Sports", new CategoryDatabase(live).loadCategories(RearrangeLiveTvCat.tableName()).get(2).name);

        // A new start loads the lists in the server's order; the screen puts back the kept one.
        loadLive();
        open();
        assertEquals("Sports", ChannelRepository.categories.get(2).name);
        assertEquals("News", ChannelRepository.categories.get(3).name);
        assertEquals("Sports Two HD", ChannelRepository.categories.get(2).channels.get(0).name);
        assertEquals("Sports One", ChannelRepository.categories.get(2).channels.get(1).name);
    }

    @Test
    public void comingBackRestoresTheLastChannelFullScreen() {
        ActivityController<TvBoxExoNormalTvPlayerActivity> first = Robolectric.buildActivity(TvBoxExoNormalTvPlayerActivity.class).setup();
        TvBoxExoNormalTvPlayerActivity live = first.get();
        openCategory(live, 3);
        row(live.channelList, 1).performClick();
        wait(700);
        first.pause().stop().destroy();
        TvBoxExoNormalTvPlayerActivity again = open();
        assertEquals("Sports Two HD", again.currentChannel.name);
        assertEquals("Sports", again.categoryName);
        assertTrue(again.fullscreen);
        wait(700);
        Stub.idleUntil(() -> Stub.saw("/test/test/202"));
        // A channel watched from History comes back in the History list.
        new LastPlayedStore(again).save("1", "History", "Sports Two HD");
        TvBoxExoNormalTvPlayerActivity fromHistory = open();
        assertTrue(fromHistory.historyMode);
        assertEquals("Sports Two HD", fromHistory.currentChannel.name);
    }

    @Test
    public void classicScreenPlaysTheFirstCategoryShowsItsEpgAndSharesFavourites() {
        Context context = org.robolectric.RuntimeEnvironment.getApplication();
        context.getSharedPreferences("backgroundPref", Context.MODE_PRIVATE).edit().putString("more_options_manage_epg", "yes").commit();
        new FavouriteStore(context).addFavourite(AppConstants.favouritePrefix + "Kids Learn");
        ONExoTvPlayerActivity classic = Robolectric.buildActivity(ONExoTvPlayerActivity.class).setup().get();
        // Rows 0 and 1 are Favourites and History; row 2 (News) is loaded and its first channel played.
        assertEquals("News", classic.categoryName);
        wait(700);
        Stub.idleUntil(() -> Stub.saw("/test/test/101"));
        Stub.idleUntil(() -> Stub.saw("action=get_short_epg&stream_id=101"));
        Stub.idleUntil(() -> classic.epgEntries.size() == 2);
        pictureStaysShown(classic, R.id.surfaceView);
        assertEquals(classic.epgEntries.get(0).title, classic.channelFullProgram.getText().toString());
        assertEquals(classic.epgEntries.get(1).title, classic.nextFullProgram.getText().toString());
        assertEquals(2, classic.shortEpgList.getAdapter().getCount());
        classic.categoryList.performItemClick(null, 0, 0);
        assertEquals("Kids Learn", classic.channels.get(0).name);
        classic.categoryList.performItemClick(null, 3, 3);
        assertEquals("Sports One", classic.channels.get(0).name);
    }
}
