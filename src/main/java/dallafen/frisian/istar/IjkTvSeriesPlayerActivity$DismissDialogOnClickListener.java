package dallafen.frisian.istar;

import android.app.Dialog;
import android.view.View;

public final class IjkTvSeriesPlayerActivity$DismissDialogOnClickListener implements View.OnClickListener {
        public final Dialog dialog;

        public IjkTvSeriesPlayerActivity$DismissDialogOnClickListener(Dialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public final void onClick(View v) {
            // The isShowing check keeps repeated clicks harmless after the dialog has closed.
            if (dialog.isShowing()) { dialog.dismiss(); }
        }
    }
