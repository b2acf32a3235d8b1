package app.handlers;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the dialog on click. Does nothing if it is already hidden.
 */
public final class DismissDialogClickListener2 implements View.OnClickListener {

    public DismissDialogClickListener2(Dialog dialog) {
        this.dialog = dialog;
    }

    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
