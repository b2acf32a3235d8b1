package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.handlers.AppConstants;
import app.handlers.ChannelRepository;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    @Test
    public void bootSignsInAndOpensHomeThroughTheJobOnlyWhenAutoBootIsOn() {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        Intent boot = new Intent(Intent.ACTION_BOOT_COMPLETED);
        app.getSharedPreferences("setautobootoption", Context.MODE_PRIVATE).edit().putString("currentbootornot", "setno").commit();
        new BootReceiver().onReceive(app, boot);
        assertTrue(scheduler.getAllPendingJobs().isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());

        app.getSharedPreferences("setautobootoption", Context.MODE_PRIVATE).edit().putString("currentbootornot", "setyes").commit();
        new BootReceiver().onReceive(app, boot);
        JobInfo job = scheduler.getPendingJob(123);
        assertEquals(AutoStartJobService.class.getName(), job.getService().getClassName());
        Robolectric.setupService(AutoStartJobService.class).onStartJob(null);
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // The launcher signs in with the kept account, loads the live lists and then opens Home.
        Stub.start();
        AppConstants.baseUrl = null;
        app.getSharedPreferences("loginprefs", 0).edit().putString("username", "test").putString("password", "test").commit();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        assertEquals(HomeActivity.class.getName(), SplashActivityTest.awaitStarted(splash).getComponent().getClassName());
        assertEquals("test", AppConstants.username);
        assertFalse(ChannelRepository.allChannels.isEmpty());
    }
}
