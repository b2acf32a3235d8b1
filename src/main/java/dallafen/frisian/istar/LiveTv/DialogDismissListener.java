/*
 * Closes its dialog on click, but only while that dialog is showing; the search dialog's cancel
 * button uses it.
 */
package dallafen.frisian.istar.LiveTv;

import android.app.Dialog;
import android.view.View;

public final class DialogDismissListener implements View.OnClickListener {
    public DialogDismissListener(Dialog dialog) {
        this.dialog = dialog;
    }

    public final Dialog dialog;

    @Override
    public final void onClick(View v) {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
