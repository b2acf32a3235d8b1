package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

/**
 * There is no null check here: the dialog given must be non-null, or a click throws.
 */
public final class ExoTvSeriesPlayerActivity$DismissDialogListener implements View.OnClickListener {
    public final Dialog dialog;
    public ExoTvSeriesPlayerActivity$DismissDialogListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        if(dialog.isShowing())
            dialog.dismiss();
    }
}
