/*
 * When run, passes the stored Intent to the IntentLauncher with request code 2, as
 * ActivityIntentRequest does. A null Intent is skipped.
 */
package app.service.model;

import android.content.Intent;

import launcher.IntentLauncher;

public final class CallbackIntentRequest extends PendingRequest {
    public final IntentLauncher callback;
    public final Intent intent;

    public CallbackIntentRequest(Intent intent, IntentLauncher launcher) {
        this.intent = intent;
        this.callback = launcher;
    }

    @Override
    public final void run() {
        Intent intent = this.intent;
        if (intent != null) {
            this.callback.startActivityForResult(intent, 2);
        }
    }
}
