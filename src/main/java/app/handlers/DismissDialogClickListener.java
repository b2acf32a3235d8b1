/*
 * Dismisses the one dialog fixed at construction when any view it is set on is clicked; the
 * isShowing check skips a dialog that is already closed.
 */
package app.handlers;

import android.app.Dialog;
import android.view.View;

// Reusable listener that dismisses a given dialog

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }
}
