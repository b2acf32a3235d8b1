package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.handlers.AppConstants;
import app.handlers.LocaleContextWrapper;
import app.handlers.ParentalControlFragment;
import app.storage.FavouriteStore;

/** The settings pages, each opened from its row, with its effect read back where the app reads it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class SettingActivityTest {
    private SettingActivity activity;

    @Before
    public void setUp() {
        Context app = RuntimeEnvironment.getApplication();
        // The television qualifier alone leaves UiModeManager's mode type undefined.
        if ((app.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK) == Configuration.UI_MODE_TYPE_TELEVISION) {
            shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        }
        activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @After
    public void restorePin() {
        AppConstants.parentalPin = "1990";
    }

    private Fragment open(int row) {
        activity.settingsList.performItemClick(null, row, row);
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.settings_frame_container);
    }

    private SharedPreferences prefs(String name) {
        return activity.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void click(Fragment page, int id) {
        page.getView().findViewById(id).performClick();
    }

    @Test
    public void parentalPinChangesOnlyWithTheCurrentPin() {
        ParentalControlFragment page = (ParentalControlFragment) open(1);
        String pinBefore = AppConstants.parentalPin;
        page.parentPassField.setText("1234");
        page.newPassField.setText("4321");
        page.sendButton.performClick();
        assertEquals(pinBefore, AppConstants.parentalPin);
        assertFalse(prefs("Preferences").contains("portalpass"));

        page.parentPassField.setText("1990");
        page.sendButton.performClick();
        assertEquals("4321", prefs("Preferences").getString("portalpass", null));
        assertEquals("4321", AppConstants.parentalPin);
    }

    @Test
    @Config(qualifiers = "")
    public void languageChoiceWrapsEveryScreen() {
        Locale before = Locale.getDefault();
        try {
            ListView list = open(3).getView().findViewById(R.id.language_list);
            list.performItemClick(null, 1, 1);
            assertEquals("ar", prefs("stblanguagepref").getString("stblanguageis", null));
            Context wrapped = LocaleContextWrapper.wrap(activity);
            assertEquals("ar", wrapped.getResources().getConfiguration().getLocales().get(0).getLanguage());
            SettingActivity next = Robolectric.buildActivity(SettingActivity.class).setup().get();
            assertEquals("ar", next.getResources().getConfiguration().getLocales().get(0).getLanguage());
        } finally {
            // wrap sets the JVM default locale, which outlives this test.
            Locale.setDefault(before);
        }
    }

    @Test
    public void clearCacheEmptiesFavouritesAndTheKeptLogin() {
        new FavouriteStore(activity).addFavourite("News 1");
        prefs("loginprefs").edit().putString("loginviapin", "code").commit();
        click(open(5), R.id.clear_cache_btn);
        assertTrue(new FavouriteStore(activity).getFavourites().isEmpty());
        assertFalse(prefs("loginprefs").contains("loginviapin"));
        // Leaving the page before its "refreshed" note is due does not stop the app.
        open(4);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    @Test
    @Config(qualifiers = "")
    public void vodPlayerChoiceIsStored() {
        Fragment page = open(8);
        click(page, R.id.vlc_player_checkbox);
        assertEquals("vodvlcplayer", prefs("playerPreferences").getString("appplayer", null));
        click(page, R.id.android_player_checkbox);
        assertEquals("vodijkplayer", prefs("playerPreferences").getString("appplayer", null));
        // A second click on the chosen box keeps it ticked, as the stored choice is.
        click(page, R.id.android_player_checkbox);
        assertTrue(((CheckBox) page.getView().findViewById(R.id.android_player_checkbox)).isChecked());
    }

    @Test
    public void wallpaperIsStoredAsADrawableHomeResolves() {
        click(open(9), R.id.wallpaper_second);
        String name = prefs("backgroundPref").getString("newbackgroundis", null);
        assertEquals(R.drawable.back111, activity.getResources().getIdentifier(name, "drawable", activity.getPackageName()));
    }

    @Test
    @Config(qualifiers = "sw600dp")
    public void autoBootIsReadByTheBootReceiver() {
        Fragment page = open(10);
        JobScheduler jobs = (JobScheduler) activity.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        click(page, R.id.p2_checkbox);
        new BootReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(jobs.getAllPendingJobs().isEmpty());
        click(page, R.id.p1_checkbox);
        click(page, R.id.p1_checkbox);
        assertTrue(((CheckBox) page.getView().findViewById(R.id.p1_checkbox)).isChecked());
        new BootReceiver().onReceive(activity, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(123, jobs.getAllPendingJobs().get(0).getId());
    }

    @Test
    public void moreOptionsSwitchIsStoredWhereTheLiveScreensReadIt() {
        click(open(11), R.id.url_extension_checkbox);
        assertEquals("yes", prefs("backgroundPref").getString("more_options_use_format", null));
    }

    @Test
    @Config(qualifiers = "")
    public void accountShowsTheDatesAndLogoutForgetsTheKeptAccount() {
        AppConstants.username = "test";
        prefs("M3UPreferences").edit().putString(AppConstants.dateKey, "01/02/2031 Saturday").commit();
        prefs("M3URegPreferences").edit().putString(AppConstants.dateKey, "01/02/2020 Saturday").commit();
        prefs("loginprefs").edit().putString("username", "test").putString("password", "test").commit();
        Fragment page = open(12);
        assertTrue(((TextView) page.getView().findViewById(R.id.account_username)).getText().toString().endsWith("test"));
        assertTrue(((TextView) page.getView().findViewById(R.id.account_expiry)).getText().toString().endsWith("01/02/2031 Saturday"));
        assertTrue(((TextView) page.getView().findViewById(R.id.account_created)).getText().toString().endsWith("01/02/2020 Saturday"));
        // Only the click runs here: the restart it queues (after 4 s, System.exit) is never reached.
        click(page, R.id.logout_button);
        assertTrue(activity.progressDialog.isShowing());
        // SplashActivity signs in by itself only with both kept.
        assertFalse(prefs("loginprefs").contains("username"));
        assertFalse(prefs("loginprefs").contains("password"));
    }

    @Test
    public void sixClicksOnTheAccountRowSetTheLivePlayerTimeout() {
        for (int i = 0; i < 6; i++) {
            open(12);
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.p1_checkbox).performClick();
        dialog.findViewById(R.id.boot_dialogue_cancel_button).performClick();
        assertEquals(5000, prefs("PrefTimePlayer").getInt("PrefTimePlayerName", 0));
        // The live player's stall timeout takes it.
        assertEquals(5000, Robolectric.buildActivity(TvBoxExoNormalTvPlayerActivity.class).create().get().bufferTimeoutMs);
    }
}
