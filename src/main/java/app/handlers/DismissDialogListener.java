/*
 * Click listener that dismisses its dialog and does nothing when the dialog is no longer showing,
 * so a repeated click has no effect.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

// Closes the dialog on click
public final class DismissDialogListener implements View.OnClickListener {

    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
