package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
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

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {
    @Test
    public void bootOpensHomeThroughTheJobOnlyWhenAutoBootIsOn() {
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
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
