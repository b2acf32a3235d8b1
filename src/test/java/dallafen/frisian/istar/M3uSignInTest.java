package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import model.Channel;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class M3uSignInTest {

    @Before
    public void setUp() {
        Stub.start();
        String base = Stub.server.base();
        AppConstants.hostLookupUrl = base + "/hosts.json";
        AppConstants.username = "left";
        AppConstants.password = "over";
        ChannelRepository.categories.clear();
        ChannelRepository.allChannels.clear();
    }

    private static SplashActivity signInWithPlaylist(String url) {
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Stub.idleUntil(() -> activity.findViewById(R.id.login_form).getVisibility() == View.VISIBLE);
        ((EditText) activity.findViewById(R.id.login_playlist_name)).setText("Stub list");
        ((EditText) activity.findViewById(R.id.login_playlist_url)).setText(url);
        activity.findViewById(R.id.playlist_login_button).performClick();
        return activity;
    }

    // The playlist is downloaded and parsed, and Home opens with no account set (its M3U mode).
    @Test
    public void playlistSignInOpensHomeInM3uMode() {
        String url = Stub.server.base() + "/get.php?username=test&password=test&type=m3u_plus";
        SplashActivity activity = signInWithPlaylist(url);
        Stub.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent home = shadowOf(activity).getNextStartedActivity();

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(Stub.saw("GET /get.php?username=test&password=test&type=m3u_plus"));
        assertNull(AppConstants.username);
        assertNull(AppConstants.password);
        assertEquals("Stub list", AppConstants.playlistName);
        assertEquals(url, AppConstants.playlistUrl);
        assertEquals("[News, Sports, Kids, Adult]", ChannelRepository.getCategories().toString());
        assertEquals(9, ChannelRepository.allChannels.size());
        assertEquals("[Action, Comedy, Documentary]", ChannelRepository.getNames(ChannelRepository.m3uMovieCategories).toString());
        assertEquals(2, ChannelRepository.m3uMovieCategories.get(0).channels.size());
        assertEquals(Stub.server.base() + "/series/test/test/70011.mp4", Channel.channelsById.get("Northern Lights S01 E01").url);
    }

    // A playlist the server refuses brings the form back with a message, and Home stays closed.
    @Test
    public void refusedPlaylistBringsBackTheForm() {
        SplashActivity activity = signInWithPlaylist(Stub.server.base() + "/get.php?username=test&password=wrong&type=m3u_plus");
        Stub.idleUntil(() -> activity.getString(R.string.splash_playlist_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.login_form).getVisibility());
        assertNull(shadowOf(activity).peekNextStartedActivity());
    }
}
