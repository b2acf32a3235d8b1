package dallafen.frisian.istar;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/**
 * Job scheduled by BootReceiver that opens the launcher, SplashActivity, after boot; it signs in
 * with the kept account and then opens Home.
 */
public class AutoStartJobService extends JobService {
    @Override
    public final boolean onStartJob(JobParameters jobParameters) {

        try {

            Intent i = new Intent(getApplicationContext(), SplashActivity.class);
            // A service has no task of its own, so the activity needs a new task.
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(i);

            jobFinished(jobParameters, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public final boolean onStopJob(JobParameters jobParameters) {
        // Returning false means the job is not rescheduled if it is stopped early.
        return false;
    }
}
