/*
 * Grid key listener that leaves every unhandled key, D-pad right included, to normal handling by
 * always returning false.
 */
package dallafen.frisian.istar;

import android.view.KeyEvent;

import androidx.leanback.widget.BaseGridView;

public final class DpadRightKeyListener implements BaseGridView.OnUnhandledKeyListener {
    @Override
    public final boolean onUnhandledKey(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            event.getAction();
        }
        return false;
    }
}
