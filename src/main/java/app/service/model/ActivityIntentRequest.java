/*
 * When run, starts an activity for a result from the stored Activity, using the stored Intent and
 * the fixed request code 2. A null Intent makes run do nothing.
 */
package app.service.model;

import android.app.Activity;
import android.content.Intent;

public final class ActivityIntentRequest extends PendingRequest {
    public final Activity activity;
    public final Intent intent;
    public final int requestCode;

    public ActivityIntentRequest(Intent intent, Activity activity) {
        this.intent = intent;
        this.activity = activity;
        this.requestCode = 2;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        if (intent != null) {
            this.activity.startActivityForResult(intent, this.requestCode);
        }
    }
}
