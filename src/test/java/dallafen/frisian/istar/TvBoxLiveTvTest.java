package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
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
        live.surfaceView.performClick();
        assertTrue(live.fullscreen);
        live.onKeyDown(KeyEvent.KEYCODE_DPAD_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        wait(700);
        Stub.idleUntil(() -> Stub.saw("/test/test/201"));
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        live.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(live.fullscreen);
    }
}
