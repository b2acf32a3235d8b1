package testsupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.function.Supplier;
import java.util.function.ToLongFunction;
import java.util.function.ObjLongConsumer;

import org.json.JSONArray;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import app.handlers.AppConstants;
import app.handlers.CategoryItem;
import app.handlers.ChannelRepository;
import app.handlers.VodItem;
import app.models.MovieItem2;
import app.storage.RecentStore;
import dallafen.frisian.istar.MoviesM3uDetailActivity;
import dallafen.frisian.istar.R;
import models.MovieItem;

/** The movie screens' test data: the panel's VOD lists from the stub, the detail screen, players. */
public final class VodFixture {
    private VodFixture() {
    }

    /** Signs in as test and fills the VOD categories and movies from the stub, as Home does. */
    public static void load() throws Exception {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
        AppConstants.parentalPin = "1990";
        ChannelRepository.vodCategoryList.clear();
        ChannelRepository.favouriteIds.clear();
        MovieItem2.itemsById.clear();
        CategoryItem.categoriesById.clear();
        VodItem.itemsById.clear();
        VodItem.itemsByName.clear();
        JSONArray categories = new JSONArray(get("get_vod_categories"));
        for (int i = 0; i < categories.length(); i++) {
            ChannelRepository.vodCategoryList.add(MovieItem.fromJson(categories.getJSONObject(i)));
        }
        JSONArray streams = new JSONArray(get("get_vod_streams"));
        for (int i = 0; i < streams.length(); i++) {
            MovieItem2.addFromJson(streams.getJSONObject(i));
        }
        Stub.server.clearRequests();
    }

    /** What makes HomeActivity.isTvDevice true besides the television-tvdpi qualifiers. */
    public static void tvBox() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
    }

    private static String get(String action) throws Exception {
        try (InputStream in = new URL(Stub.server.base() + "/player_api.php?username=test&password=test&action=" + action).openStream()) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** Runs the main looper for ms of its clock (the screens debounce with delayed posts). */
    public static void runFor(int ms) {
        for (int i = 0; i < ms / 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    public static void click(AdapterView<?> list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The detail screen of The Long Chase (5001.mp4) as the lists open it, Play pressed with engine. */
    public static Intent play(String engine) {
        RuntimeEnvironment.getApplication().getSharedPreferences("playerPreferences", 0).edit().putString("appplayer", engine).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MoviesM3uDetailActivity.class);
        intent.putExtra("streamId", "5001");
        intent.putExtra("streamExt", "mp4");
        intent.putExtra("name", "The Long Chase");
        intent.putExtra("movieImage", "n/a");
        Activity detail = Robolectric.buildActivity(MoviesM3uDetailActivity.class, intent).setup().get();
        detail.findViewById(R.id.play_movie_button).performClick();
        ShadowActivity.IntentForResult started = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(99, started.requestCode);
        return started.intent;
    }

    /** Clicks the five sort boxes (A-Z, Z-A, default, rating, latest) checking the order of All after each. */
    public static void checkSorts(Dialog sort, Supplier<String> names) {
        int[] boxes = {R.id.p4_checkbox, R.id.p5_checkbox, R.id.p1_checkbox, R.id.p3_checkbox, R.id.p2_checkbox};
        String za = "Two Left Feet, The Long Chase, Office Plants, Iron Harbour, Deep Blue Plains";
        String[] orders = {"Deep Blue Plains, Iron Harbour, Office Plants, The Long Chase, Two Left Feet", za, za,
                "Deep Blue Plains, Office Plants, The Long Chase, Iron Harbour, Two Left Feet",
                "The Long Chase, Iron Harbour, Two Left Feet, Office Plants, Deep Blue Plains"};
        for (int i = 0; i < boxes.length; i++) {
            sort.findViewById(boxes[i]).performClick();
            assertEquals(orders[i], names.get());
        }
    }

    /** Play on the detail screen with IJK, VLC, then Exo chosen opens those players; the Exo intent is returned. */
    public static Intent playEach(Activity detail, String ijk, String vlc, String exo) {
        String[][] engines = {{"vodijkplayer", ijk}, {"vodvlcplayer", vlc}, {"vodexoplayer", exo}};
        Intent player = null;
        for (String[] engine : engines) {
            detail.getSharedPreferences("playerPreferences", 0).edit().putString("appplayer", engine[0]).commit();
            detail.findViewById(R.id.play_movie_button).performClick();
            player = shadowOf(detail).getNextStartedActivity();
            assertEquals("dallafen.frisian.istar." + engine[1], player.getComponent().getClassName());
        }
        return player;
    }

    /**
     * Play opens player for the movie's address; at 1.2 s Back keeps the position with the
     * length; started again it asks, and "resume" goes back to 1.2 s.
     */
    public static <A extends Activity> void watchAndResume(String engine, Class<A> player, ToLongFunction<A> position,
                                                           ToLongFunction<A> length, ObjLongConsumer<A> seek) {
        RecentStore store = new RecentStore(RuntimeEnvironment.getApplication());
        Intent intent = play(engine);
        assertEquals(player.getName(), intent.getComponent().getClassName());
        ActivityController<A> first = Robolectric.buildActivity(player, intent).setup();
        Stub.idleUntil(() -> Stub.saw("GET /movie/test/test/5001.mp4") && length.applyAsLong(first.get()) > 0);
        long total = length.applyAsLong(first.get());
        seek.accept(first.get(), 1200);
        first.get().onBackPressed();
        assertTrue(first.get().isFinishing());
        first.pause().stop().destroy();
        assertEquals("1200", store.getRecentTime("The Long Chase"));
        assertEquals(String.valueOf(total), store.getRecentTotalTime("The Long Chase"));

        ActivityController<A> again = Robolectric.buildActivity(player, intent).setup();
        Dialog ask = dialog();
        assertTrue(ask.isShowing());
        View resume = ask.findViewById(R.id.vod_resume_button);
        resume.performClick();
        Stub.idleUntil(() -> Math.abs(position.applyAsLong(again.get()) - 1200) < 100);
        again.pause().stop().destroy();
    }
}
