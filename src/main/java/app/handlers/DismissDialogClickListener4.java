package app.handlers;

import android.content.DialogInterface;

public final class DismissDialogClickListener4 implements DialogInterface.OnClickListener {
    public final UpdateResponseListener2 parent;

    @Override
    public final void onClick(DialogInterface dialog, int v) {
        // Dismisses the activity's dialog rather than the dialog passed in, and only while
        // it is showing.
        if (parent.activity.dialog.isShowing()) {
            parent.activity.dialog.dismiss();
        }
        parent.activity.updateDeclined();

    }

    public DismissDialogClickListener4(UpdateResponseListener2 parent) {
        this.parent = parent;
    }
}
