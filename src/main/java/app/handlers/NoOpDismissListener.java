package app.handlers;

import android.content.DialogInterface;

/**
 * Dismiss listener whose onDismiss does nothing, so closing the dialog has no side effect.
 */
public final class NoOpDismissListener implements DialogInterface.OnDismissListener {

    public NoOpDismissListener() {
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
    }
}
