/*
 * Cancels whichever dialog sent the click, so any dialog button it is set on acts as a cancel
 * button.
 */
package app.handlers;

import android.content.DialogInterface;

// Generic cancel listener for dialogs

public final class CancelDialogListener implements DialogInterface.OnClickListener {
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
