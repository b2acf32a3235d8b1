package app.handlers;

import android.app.Dialog;
import android.view.View;

/**
 * Dismisses the dialog on click. Does nothing if it is not showing.
 */
public final class CloseDialogClickListener implements View.OnClickListener {

    public CloseDialogClickListener(Dialog dialog) {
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
