/*
 * Dismiss listener with an empty callback; closing the dialog runs no code here.
 */
package dallafen.frisian.istar;

import android.content.DialogInterface;

public final class EmptyDismissListenerC implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
