package app.handlers;

import android.content.DialogInterface;

public final class UpdateCancelClickListener implements DialogInterface.OnClickListener {
    public final SplashUpdateResponseListener parent;

    @Override
    public final void onClick(DialogInterface dialog, int v) {
        // Dismisses the activity's dialog rather than the dialog passed in, and only while
        // it is showing.
        if (parent.activity.dialog.isShowing()) {
            parent.activity.dialog.dismiss();
        }
        parent.activity.updateDeclined();

    }

    public UpdateCancelClickListener(SplashUpdateResponseListener parent) {
        this.parent = parent;
    }
}
