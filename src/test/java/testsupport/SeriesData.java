package testsupport;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.widget.ListView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;

import org.json.JSONArray;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.models.SeriesItem;
import dallafen.frisian.istar.TvSeriesMobileActivity;
import dallafen.frisian.istar.TvSeriesOneActivity;
import models.SeriesCategory;

/** Signs in to the stub as test/test and fills the series repository from its panel answers. */
public final class SeriesData {
    public static void load() throws Exception {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
        ChannelRepository.seriesCategories.clear();
        ChannelRepository.favouriteIds.clear();
        SeriesItem.byId.clear();
        // the screens keep their stores in statics; a new test has a new app directory
        TvSeriesOneActivity.favouritesStore = null;
        TvSeriesMobileActivity.favouritesStore = null;
        JSONArray categories = new JSONArray(get("get_series_categories"));
        for (int i = 0; i < categories.length(); i++) {
            ChannelRepository.seriesCategories.add(SeriesCategory.fromJson(categories.getJSONObject(i)));
        }
        JSONArray series = new JSONArray(get("get_series"));
        for (int i = 0; i < series.length(); i++) {
            SeriesItem.fromJson(series.getJSONObject(i));
        }
        Stub.server.clearRequests();
    }

    /** The extras a series list sends to the detail screen for this series. */
    public static android.content.Intent detailIntent(String seriesId) {
        SeriesItem series = SeriesItem.byId.get(seriesId);
        return new android.content.Intent().putExtra("seriesName", series.name).putExtra("seriesImage", series.image)
                .putExtra("releaseDate", series.releaseDate).putExtra("seriesRating", series.rating)
                .putExtra("series_stream_id", series.id);
    }

    /** The names of a series list, joined with commas. */
    public static String names(java.util.List<SeriesItem> list) {
        StringBuilder b = new StringBuilder();
        for (SeriesItem item : list) {
            b.append(b.length() == 0 ? "" : ",").append(item.name);
        }
        return b.toString();
    }

    /** Runs the main looper for this much (Robolectric) time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets (Robolectric and real) time pass until the condition holds: players advance with both. */
    public static void runUntil(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            idle(100);
            Thread.sleep(20);
        }
    }

    /** Clicks a row of a list the way a user does (the row view is what the listeners read). */
    public static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** Chooses the VOD player engine as the settings page does: vodexoplayer, vodijkplayer, vodvlcplayer. */
    public static void chooseEngine(Activity activity, String engine) {
        activity.getSharedPreferences("playerPreferences", Context.MODE_PRIVATE).edit().putString("appplayer", engine).commit();
    }

    private static String get(String action) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Stub.server.base() + AppConstants.apiPath
                + "?username=test&password=test&action=" + action).openConnection();
        try (InputStream in = c.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
