package dallafen.frisian.istar.LiveTv;

import android.app.Dialog;
import android.view.View;

public final class DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;

    public DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        // Dismisses only a dialog that is still showing, so repeated clicks do no harm.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
