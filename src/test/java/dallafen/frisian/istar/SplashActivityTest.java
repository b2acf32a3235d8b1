package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.livetv.Category;
import app.storage.CategoryDatabase;
import model.Channel;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Stub.start();
        String base = Stub.server.base();
        AppConstants.hostLookupUrl = base + "/hosts.json";
        AppConstants.surfixDomainUrl = base + "/hosts.json";
        AppConstants.readmeConfigUrl = base + "/readme.json";
        AppConstants.username = null;
        AppConstants.password = null;
        AppConstants.baseUrl = null;
        ChannelRepository.categories.clear();
        ChannelRepository.allChannels.clear();
        Category.cache.clear();
        Channel.channelsById.clear();
    }

    static SplashActivity start() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static void signInWithForm(SplashActivity activity, String username, String password) {
        Stub.idleUntil(() -> activity.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.login_username)).setText(username);
        ((EditText) activity.findViewById(R.id.login_password)).setText(password);
        activity.findViewById(R.id.login_button).performClick();
    }

    static Intent awaitStarted(SplashActivity activity) {
        Stub.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    // Phone: the form signs in, hidden categories are left out, and Home is started with the lists filled.
    @Test
    public void goodAccountThroughFormOpensHomeWithLiveLists() {
        new CategoryDatabase(RuntimeEnvironment.getApplication()).insertCategory(AppConstants.categoryPrefix + "Sports", "catptable");
        SplashActivity activity = start();
        signInWithForm(activity, "test", "test");
        Intent intent = awaitStarted(activity);

        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(Stub.saw("action=get_live_streams"));
        assertEquals("test", AppConstants.username);
        assertEquals(Stub.server.base(), AppConstants.baseUrl);
        assertEquals("test", activity.getSharedPreferences("loginprefs", 0).getString("password", null));
        // No Favourite/History rows on the phone; Sports is hidden, and its channels with it.
        assertEquals("[News, Kids, Adult]", ChannelRepository.getCategories().toString());
        assertEquals(7, ChannelRepository.allChannels.size());
        assertEquals(3, ChannelRepository.getCategory("News").channels.size());
        assertEquals(2, ChannelRepository.getCategory("Adult").position);
        assertEquals("Kids", Channel.channelsById.get("Cartoon Time").category);
        assertNull(Channel.channelsById.get("Sports One"));
    }

    // TV box: the kept account signs in at start without the form; Favourite and History lead the list.
    @Test
    @Config(qualifiers = "television-tvdpi")
    public void savedAccountSignsInWithoutFormOnTvBox() {
        // The qualifier alone leaves UiModeManager's mode type undefined.
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        RuntimeEnvironment.getApplication().getSharedPreferences("loginprefs", 0).edit()
                .putString("username", "test").putString("password", "test").commit();
        SplashActivity activity = start();
        Intent intent = awaitStarted(activity);

        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(View.GONE, activity.findViewById(R.id.login_form).getVisibility());
        // The app is as new as the server's (stubs/data/update.json): no update is offered.
        assertTrue(Stub.saw("/app/update/updaterequest/1"));
        assertNull(activity.dialog);
        assertTrue(Stub.saw("username=test&password=test"));
        assertEquals("[Favourite, History, News, Sports, Kids, Adult]", ChannelRepository.getCategories().toString());
        assertEquals(2, ChannelRepository.getCategory("News").position);
        assertEquals(2, ChannelRepository.getCategory("Sports").channels.size());
    }

    // A wrong password and an expired account each bring the form back with their message, and
    // neither is kept nor opens Home.
    @Test
    public void wrongPasswordAndExpiredAccountBringBackTheForm() {
        SplashActivity activity = start();
        signInWithForm(activity, "test", "wrong");
        Stub.idleUntil(() -> "Incorrect Username Or Password...".equals(ShadowToast.getTextOfLatestToast()));
        signInWithForm(activity, "expired", "expired");
        Stub.idleUntil(() -> "User Account Is Expired...".equals(ShadowToast.getTextOfLatestToast()));

        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
        assertNull(activity.getSharedPreferences("loginprefs", 0).getString("username", null));
        assertFalse(Stub.saw("action=get_live_categories"));
    }

    // First source failing falls back to the second; a second answering no JSON, or no host, falls
    // back to the third.
    @Test
    public void failedHostSourcesFallBackToTheNext() {
        String base = Stub.server.base();
        AppConstants.hostLookupUrl = base + "/fail";
        SplashActivity first = start();
        Stub.idleUntil(() -> first.host != null);
        assertEquals(base, first.host);
        assertTrue(Stub.saw("GET /hosts.json"));
        assertFalse(Stub.saw("/readme.json"));

        AppConstants.surfixDomainUrl = base + "/checkip";
        SplashActivity second = start();
        Stub.idleUntil(() -> second.host != null);
        assertEquals(base, second.host);
        assertTrue(Stub.saw("GET /readme.json"));
        Stub.idleUntil(() -> second.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);

        // The version check of an app that is up to date answers an empty list.
        AppConstants.surfixDomainUrl = base + "/api/apk/version/9.9";
        Stub.server.clearRequests();
        SplashActivity third = start();
        Stub.idleUntil(() -> third.host != null);
        assertTrue(Stub.saw("GET /readme.json"));
    }

    // An app older than the server's is offered the update, and the contact line shows. Home
    // waits for the offer's answer: Cancel closes it and opens Home; Update (with storage
    // permission) downloads the APK and opens the installer.
    @Test
    public void updateOfferWaitsForItsAnswerAndContactLineShows() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        app.getSharedPreferences("loginprefs", 0).edit().putString("username", "test").putString("password", "test").commit();
        SplashActivity activity = start();
        TextView email = activity.findViewById(R.id.email_con);
        Stub.idleUntil(() -> activity.homeWaiting && activity.dialog != null && email.length() > 0);
        assertTrue(Stub.saw("/app/update/updaterequest/0"));
        assertEquals("support@stub.invalid", email.getText().toString());
        assertEquals("+31 20 000 0000", ((TextView) activity.findViewById(R.id.phone_con)).getText().toString());
        assertEquals(Stub.server.base() + "/apk/app.apk", activity.apkUrl);
        assertTrue(activity.dialog.isShowing());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        activity.dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.dialog.isShowing());
        assertEquals(HomeActivity.class.getName(), awaitStarted(activity).getComponent().getClassName());

        activity.dialog.show();
        activity.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = awaitStarted(activity);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Stub.saw("GET /apk/app.apk"));
    }
}
