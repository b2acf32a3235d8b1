/*
 * Click handler that dismisses the dialog given to its constructor, and does nothing once that
 * dialog is no longer showing.
 */
package dallafen.frisian.istar.LiveTv;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    @Override
    public final void onClick(View view) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    public DismissDialogClickListener(Dialog dialog2) {
        dialog = dialog2;
    }
}
