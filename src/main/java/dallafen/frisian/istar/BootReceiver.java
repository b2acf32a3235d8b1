/*
 * Acts only on the boot-completed broadcast, and only when the private setautobootoption
 * preferences hold "setyes" under currentbootornot. On API levels above P it schedules a one-off
 * AutoStartJobService job with a short delay. On older levels it starts SplashActivity directly in
 * a new task.
 */
package dallafen.frisian.istar;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PersistableBundle;

import java.util.concurrent.TimeUnit;

/**
 * Opens the launcher, SplashActivity, after boot (which signs in and then opens Home), but only if
 * auto start has been switched on.
 */
public class BootReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {

        String ACTION_BOOT = "android.intent.action.BOOT_COMPLETED";
        // Comparing from the constant side means a null action cannot throw. Any other broadcast
        // delivered here is ignored.
        if (ACTION_BOOT.equals(intent.getAction())) {
            String autoStartApp = "setautobootoption";
            SharedPreferences sharedPreferences_fornotification = context.getSharedPreferences(autoStartApp, Context.MODE_PRIVATE);
            // A missing key falls back to "setno". Only the exact string "setyes" switches auto
            // start on, so nothing starts until that value has been saved.
            String currentstatus = sharedPreferences_fornotification.getString("currentbootornot", "setno");

            if (currentstatus.equals("setyes")) {

                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    // Because the job ID is fixed, scheduling again, for example after a second
                    // boot broadcast, replaces any still-pending job with this ID instead of
                    // adding another.
                    int JOB_ID = 123;
                    Long taskScheduleTime = 10L;

                    try {
                        ComponentName jobService = new ComponentName(context, AutoStartJobService.class);
                        PersistableBundle extras = new PersistableBundle();
                        extras.putLong("time", taskScheduleTime);
                        // With taskScheduleTime 10, the job may run no sooner than 10 / 2 = 5 s
                        // (5000 ms) after scheduling. NETWORK_TYPE_ANY asks for some connection,
                        // but the 10 s (10000 ms) override deadline runs the job even if none is
                        // up.
                        JobInfo jobInfo = new JobInfo.Builder(JOB_ID, jobService)
                                .setRequiresCharging(false)
                                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)
                                .setMinimumLatency(TimeUnit.SECONDS.toMillis(taskScheduleTime / 2))
                                .setOverrideDeadline(TimeUnit.SECONDS.toMillis(taskScheduleTime))
                                .setExtras(extras)
                                .build();
                        JobScheduler jobScheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
                        // If the scheduler service is unavailable, nothing is scheduled and the
                        // app is not started on this boot.
                        if (jobScheduler != null) jobScheduler.schedule(jobInfo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A receiver context is not an activity, so FLAG_ACTIVITY_NEW_TASK is
                    // required, or startActivity throws.
                    Intent i = new Intent(context, SplashActivity.class);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(i);
                }
            }
        }
    }

}
