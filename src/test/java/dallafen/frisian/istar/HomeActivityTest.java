package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.models.MovieItem2;
import app.models.SeriesItem;
import app.storage.CategoryDatabase;
import testsupport.SeriesData;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private Context app;

    @Before
    public void signIn() {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
        ChannelRepository.vodCategoryList.clear();
        ChannelRepository.seriesCategories.clear();
        MovieItem2.itemsById.clear();
        SeriesItem.byId.clear();
        app = RuntimeEnvironment.getApplication();
    }

    private HomeActivity home() {
        // FileProvider keeps its roots per authority; each test has another storage directory.
        try {
            java.lang.reflect.Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return Robolectric.buildActivity(HomeActivity.class).setup().get();
    }

    private String text(HomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    private Intent nextStarted(HomeActivity home) {
        Stub.idleUntil(() -> shadowOf(home).peekNextStartedActivity() != null);
        return shadowOf(home).getNextStartedActivity();
    }

    private void installLauncherApp(String pkg, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ActivityInfo activity = new ActivityInfo();
        activity.packageName = pkg;
        activity.name = pkg + ".Main";
        activity.applicationInfo = info.applicationInfo;
        shadowOf(app.getPackageManager()).addOrUpdateActivity(activity);
        shadowOf(app.getPackageManager()).setApplicationIcon(pkg, new ColorDrawable(Color.RED));
        ComponentName main = new ComponentName(pkg, pkg + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    @Test
    public void homeShowsClockMacCodeNetworkAndContact() throws Exception {
        app.getSharedPreferences("loginprefs", Context.MODE_PRIVATE).edit().putString("loginviapin", "483920").commit();
        // A zone where it is now 20 o'clock: the clock reads 08:mm PM, a 12-hour time with its marker.
        TimeZone zone = TimeZone.getDefault();
        int offset = Math.floorMod(20 - ZonedDateTime.now(ZoneOffset.UTC).getHour(), 24);
        TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(offset > 14 ? offset - 24 : offset)));
        HomeActivity home;
        try {
            home = home();
            assertTrue(text(home, R.id.showtime), text(home, R.id.showtime).matches("08:\\d\\d PM"));
        } finally {
            TimeZone.setDefault(zone);
        }
        assertTrue(text(home, R.id.showdate).matches("\\d\\d/\\d\\d/\\d{4}"));
        assertEquals("02005E005301", text(home, R.id.mac_id));
        assertEquals("483920", text(home, R.id.active_code_tv));
        Stub.idleUntil(() -> text(home, R.id.email_con).length() > 0);
        assertEquals("support@stub.invalid", text(home, R.id.email_con));
        assertTrue(text(home, R.id.scrollText).startsWith("Stub panel"));
        assertTrue(home.findViewById(R.id.scrollText).isSelected());
        // The background named in backgroundPref (back117 on first run) replaces the plain colour.
        Stub.idleUntil(() -> !(home.topRelativeLayout.getBackground() instanceof ColorDrawable));
        // The icon follows the network on a connectivity change.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.wifi_net, shadowOf(home.connectionIcon.getDrawable()).getCreatedFromResId());
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.drawable.nonetwork, shadowOf(home.connectionIcon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void weatherFiguresLandInTheirBoxes() {
        HomeActivity home = home();
        Stub.idleUntil(() -> text(home, R.id.max_weather_temp2).length() > 0);
        assertTrue(Stub.saw("/json/"));
        assertEquals("Amsterdam, NL", text(home, R.id.city2));
        int max = Integer.parseInt(text(home, R.id.max_weather_temp2).replace("\u00b0", ""));
        int min = Integer.parseInt(text(home, R.id.min_weather_temp2).replace("\u00b0", ""));
        assertTrue(max + " > " + min, max > min);
        assertTrue(text(home, R.id.weather_con2).endsWith("Clouds"));
    }

    @Test
    @Config(qualifiers = "television-tvdpi")
    public void moviesAndSeriesTilesOnTvLoadThenOpen() {
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        HomeActivity home = home();
        home.moviesLayout.performClick();
        assertEquals(MoviesOneActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertTrue(Stub.saw("action=get_vod_streams"));
        assertEquals(3, ChannelRepository.vodCategoryList.size());
        assertFalse(ChannelRepository.vodCategoryList.get(0).movies.isEmpty());
        // Loaded now: the tile opens the screen straight away.
        Stub.server.clearRequests();
        home.moviesLayout.performClick();
        assertEquals(MoviesOneActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(Stub.saw("player_api.php"));
        home.seriesLayout.performClick();
        assertEquals(TvSeriesOneActivity.class.getName(), nextStarted(home).getComponent().getClassName());
        assertFalse(SeriesItem.byId.isEmpty());
    }

    @Test
    public void moviesAndSeriesTilesOnPhoneSkipHiddenCategories() {
        CategoryDatabase hidden = new CategoryDatabase(app);
        hidden.insertCategory(AppConstants.categoryPrefix + "Comedy", "movieptable");
        hidden.insertCategory(AppConstants.categoryPrefix + "Crime", "seriesptable");
        HomeActivity home = home();
        home.seriesLayout.performClick();
        Intent seriesScreen = nextStarted(home);
        assertEquals(TvSeriesMobileActivity.class.getName(), seriesScreen.getComponent().getClassName());
        assertEquals("[Drama, Animation]", ChannelRepository.getSeriesCategoryNames().toString());
        // Their titles are left out of "All" (row 0) and of search too.
        TvSeriesMobileActivity series = Robolectric.buildActivity(TvSeriesMobileActivity.class, seriesScreen).setup().get();
        SeriesData.click(series.categoryList, 0);
        assertEquals("Northern Lights,Paper Robots", SeriesData.names(series.seriesList));
        series.searchEdit.setText("case");
        series.searchButton.performClick();
        assertTrue(series.seriesList.isEmpty());
        home.moviesLayout.performClick();
        Intent moviesScreen = nextStarted(home);
        assertEquals(MoviesMobileActivity.class.getName(), moviesScreen.getComponent().getClassName());
        assertEquals(2, ChannelRepository.vodCategoryList.size());
        assertEquals("Action", ChannelRepository.vodCategoryList.get(0).name);
        MoviesMobileActivity movies = Robolectric.buildActivity(MoviesMobileActivity.class, moviesScreen).setup().get();
        SeriesData.click(movies.categoryList, 0);
        assertEquals(3, movies.movieList.size());
        movies.searchEdit.setText("plants");
        movies.searchButton.performClick();
        assertTrue(movies.movieList.isEmpty());
    }

    @Test
    public void catchUpAndSettingsTilesOpenTheirScreens() {
        HomeActivity home = home();
        home.findViewById(R.id.catchup_layout).performClick();
        assertEquals(CatchUpTvActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.settingsLayout.performClick();
        assertEquals(7777, shadowOf(home).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void backTwiceExits() {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals(home.getString(R.string.press_back_again_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        home.onBackPressed();
        assertFalse("the window passed, Back counts as the first again", home.isFinishing());
        home.onBackPressed();
        assertTrue(home.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void appsTileListsLaunchableAppsAndLaunchesOne() {
        installLauncherApp("com.example.player", "Example Player");
        HomeActivity home = home();
        home.appsLayout.performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        android.widget.GridView grid = list.findViewById(R.id.apps_grid_id);
        int position = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            android.view.View cell = grid.getAdapter().getView(i, null, grid);
            if (((TextView) cell.findViewById(R.id.app_name)).getText().toString().equals("Example Player")) {
                position = i;
                assertTrue(((ImageView) cell.findViewById(R.id.app_logo)).getDrawable() instanceof ColorDrawable);
            }
        }
        assertTrue(position >= 0);
        grid.performItemClick(null, position, position);
        Intent launch = shadowOf(list).getNextStartedActivity();
        assertEquals("com.example.player", launch.getComponent().getPackageName());
    }

    @Test
    public void selfUpdateDownloadsAndOpensInstaller() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "0.9";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        HomeActivity home = home();
        Intent install = nextStarted(home);
        assertTrue(Stub.saw("/api/apk/version/0.9"));
        assertTrue(Stub.saw("/apk/app.apk"));
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("dallafen.frisian.istar.provider", install.getData().getAuthority());
        assertTrue(new java.io.File(home.downloadDir, "app.apk").length() > 0);

        // Without the grant the unknown-sources screen opens; back from it still without, the
        // install stops there rather than opening that screen again.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);
        HomeActivity again = home();
        Intent grant = nextStarted(again);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, grant.getAction());
        shadowOf(again).receiveResult(grant, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(again).getNextStartedActivity());
    }

    // An expired account gets no category list: the connecting sign goes and a note says so.
    @Test
    public void categoriesAnsweredWithoutAListHideTheConnectingSign() {
        HomeActivity home = home();
        AppConstants.username = "expired";
        AppConstants.password = "expired";
        home.moviesLayout.performClick();
        Stub.idleUntil(() -> Stub.saw("username=expired"));
        Stub.idleUntil(() -> home.findViewById(R.id.connecting_indicator).getVisibility() == View.GONE);
        assertEquals(home.getString(R.string.no_data_available), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speedTestOpensTheAppOrDownloadsIt() {
        HomeActivity home = home();
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Not installed, no storage permission: asked, and the grant downloads it.
        home.speedtestLayout.performClick();
        assertEquals(4212, shadowOf(home).getLastRequestedPermission().requestCode);
        String[] permission = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        home.onRequestPermissionsResult(4212, permission, new int[]{PackageManager.PERMISSION_GRANTED});
        Intent install = nextStarted(home);
        assertTrue(Stub.saw("/apk/speedtest.apk"));
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is kept in the app's own folder, not in shared storage that other apps write.
        assertTrue(new java.io.File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk").length() > 0);
        // Installed: it is launched.
        installLauncherApp("com.netflix.Speedtest", "Speedtest");
        home.speedtestLayout.performClick();
        assertEquals("com.netflix.Speedtest", shadowOf(home).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void firstRunDefaultsAreWrittenOnce() {
        home();
        SharedPreferences boot = app.getSharedPreferences("setautobootoption", Context.MODE_PRIVATE);
        assertEquals("setno", boot.getString("currentbootornot", null));
        assertEquals("back117", app.getSharedPreferences("backgroundPref", 0).getString("newbackgroundis", null));
        assertEquals("vodexoplayer", app.getSharedPreferences("playerPreferences", 0).getString("appplayer", null));
        boot.edit().putString("currentbootornot", "setyes").commit();
        app.getSharedPreferences("backgroundPref", 0).edit().putString("newbackgroundis", "back3").commit();
        home();
        assertEquals("setyes", boot.getString("currentbootornot", null));
        assertEquals("back3", app.getSharedPreferences("backgroundPref", 0).getString("newbackgroundis", null));
    }
}
