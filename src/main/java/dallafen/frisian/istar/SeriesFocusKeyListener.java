/*
 * Moves focus back to holder.activity's seasons list when D-pad left is pressed on the view this
 * listener is attached to.
 */
package dallafen.frisian.istar;

import android.view.KeyEvent;
import android.view.View;

public final class SeriesFocusKeyListener implements View.OnKeyListener {
    public final M3uDetailHost holder;

    public SeriesFocusKeyListener(M3uDetailHost holder) {
        super();
        this.holder = holder;
    }

    @Override
    public final boolean onKey(View v, int keyCode, KeyEvent event) {
        // D-pad left moves focus back to the seasons list
        if (keyCode == 21 && event.getAction() == KeyEvent.ACTION_DOWN) {
            try {
                holder.activity.seasonsListView.requestFocus();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returning false on both paths leaves the key event unconsumed, so the framework
            // still applies its own handling.
            return false;
        }
        return false;
    }
}
