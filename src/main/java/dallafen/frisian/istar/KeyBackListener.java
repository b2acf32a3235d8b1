/*
 * Listens for key events on a view; Back is recognised, but every key returns false, so the view's
 * own handling always runs.
 */
package dallafen.frisian.istar;

import android.view.KeyEvent;
import android.view.View;

public final class KeyBackListener implements View.OnKeyListener {
    @Override
    public boolean onKey(View cn, int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (e.getAction() == KeyEvent.ACTION_DOWN) {
            } else if (e.getAction() == KeyEvent.ACTION_UP) {
            }
        }
        return false;
    }
}
