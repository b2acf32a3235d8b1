package app.handlers;

import app.logging.LogHelper;
import app.requests.RequestQueues;
import app.requests.TextRequest;
import app.requests.UrlRequest;
import dallafen.frisian.istar.SplashActivity;

/**
 * Queues the update check and the contact detail request.
 */
public final class UpdateCheckRunnable implements Runnable {
    public final SplashActivity activity;

    @Override
    public void run() {
        String updateUrl = LogHelper.startBuilder("http://updates.example/app/update/updaterequest/").append(AppConfig.updateId).toString();
        int zero = SplashActivity.ZERO;
        // If building or queueing the update request fails, the contact request is still sent.
        // That second request has no catch of its own.
        try {
            TextRequest updateRequest = new TextRequest(0, updateUrl, new UpdateResponseListener2(this.activity), new LoggingErrorListener());
            RequestQueues.forContext(this.activity).add(updateRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
        UrlRequest contactRequest = new UrlRequest("http://updates.example/api/app/contact_detail", new SplashContactListener(this.activity), new ContactErrorListener());
        RequestQueues.forContext(this.activity).add(contactRequest);

    }

    public UpdateCheckRunnable(final SplashActivity activity) {
        this.activity = activity;
    }
}
