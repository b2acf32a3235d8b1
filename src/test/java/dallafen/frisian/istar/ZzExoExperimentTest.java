package dallafen.frisian.istar;

import static org.junit.Assert.*;

import android.content.Intent;
import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import app.handlers.AppConstants;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class ZzExoExperimentTest {
    @Test
    public void exo() {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ExoNewMoviesPlayerActivity.class);
        i.putExtra("url", Stub.server.base() + "/movie/test/test/5001.mp4");
        i.putExtra("name", "The Long Chase");
        ActivityController<ExoNewMoviesPlayerActivity> c = Robolectric.buildActivity(ExoNewMoviesPlayerActivity.class, i).setup();
        ExoNewMoviesPlayerActivity a = c.get();
        Stub.idleUntil(() -> Stub.saw("/movie/test/test/5001.mp4"));
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && a.exoPlayer.getDuration() <= 0) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try { Thread.sleep(50); } catch (InterruptedException e) {}
        }
        System.out.println("DURATION " + a.exoPlayer.getDuration() + " state " + a.exoPlayer.getPlaybackState() + " err " + a.exoPlayer.getPlayerError() + " pos " + a.exoPlayer.getCurrentPosition());
        a.exoPlayer.seekTo(1200);
        System.out.println("POS after seek " + a.exoPlayer.getCurrentPosition());
        c.pause();
        System.out.println("RECENT " + a.recentStore.getRecentNames() + " " + a.recentStore.getRecentTime("The Long Chase"));
        System.out.println(Stub.server.requests());
    }
}
