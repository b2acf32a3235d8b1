package app.handlers;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener3 implements View.OnClickListener {
    public final Dialog dialog;

    @Override
    public void onClick(View view) {
        // Only a showing dialog is dismissed, so repeated clicks do nothing.
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    public DismissDialogClickListener3(final Dialog dialog) {
        this.dialog = dialog;
    }
}
