package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import app.livetv.Category;
import testsupport.Stub;

/**
 * The start command: mvn -q test -Dtest=StartApp. Starts the stub server (data in stubs/data),
 * launches SplashActivity under Robolectric against it, signs in with the stub account test/test
 * through the form and opens Home, printing what it sees.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        Stub.start();
        String base = Stub.server.base();
        AppConstants.hostLookupUrl = base + "/hosts.json";
        System.out.println("stub server: " + base);

        SplashActivity splash = SplashActivityTest.start();
        Stub.idleUntil(() -> splash.host != null);
        System.out.println("panel host found: " + splash.host);
        SplashActivityTest.signInWithForm(splash, "test", "test");
        System.out.println("signing in as test/test");
        Intent home = SplashActivityTest.awaitStarted(splash);
        System.out.println("contact line: " + ((TextView) splash.findViewById(R.id.email_con)).getText()
                + "  " + ((TextView) splash.findViewById(R.id.phone_con)).getText());
        System.out.println("update offered: " + splash.apkUrl);
        System.out.println("panel: " + AppConstants.baseUrl + " user " + AppConstants.username);
        for (Category category : ChannelRepository.categories) {
            System.out.println("  live category " + category.name + ": " + category.channels.size() + " channels");
        }
        System.out.println("live channels: " + ChannelRepository.allChannels.size());
        System.out.println("started: " + home.getComponent().getClassName());

        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(ChannelRepository.allChannels.size() > 0);

        HomeActivity homeActivity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        System.out.println("Home opened: " + !homeActivity.isFinishing() + ", live tile shown: "
                + (homeActivity.findViewById(R.id.tv_layout) != null));
    }
}
