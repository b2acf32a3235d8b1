package dallafen.frisian.istar;

import android.os.Handler;
import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {
    public SystemUiVisibilityListener() {
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        // Bit 4 is SYSTEM_UI_FLAG_FULLSCREEN and bit 2 is SYSTEM_UI_FLAG_HIDE_NAVIGATION. The
        // branch runs when either bar is showing.
        if ((i & 4) == 0 || (i & 2) == 0) {
            new Handler().postDelayed(new EmptyRunnable(), 2000);
        }
    }
}
