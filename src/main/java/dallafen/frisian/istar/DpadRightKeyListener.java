package dallafen.frisian.istar;

import android.view.KeyEvent;

/**
 * Unhandled-key hook for the channel list; it acts on no key.
 */
public final class DpadRightKeyListener implements androidx.leanback.widget.b_2.d_2 {
    @Override
    public final void a(KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
            event.getAction();
        }
    }
}
