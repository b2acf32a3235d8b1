/*
 * Accepts a dialog dismissal and does nothing with it.
 */
package app.handlers;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    @Override
    public final void onDismiss(final DialogInterface dialog) {
    }
}
