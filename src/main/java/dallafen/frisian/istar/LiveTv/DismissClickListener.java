/*
 * Closes the dialog it was built with, but only while that dialog is showing, so a click on an
 * already closed dialog does nothing.
 */
package dallafen.frisian.istar.LiveTv;

import android.app.Dialog;
import android.view.View;

public final class DismissClickListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

}
