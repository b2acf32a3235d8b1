package dallafen.frisian.istar;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.util.DisplayMetrics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class ZzVodDebugTest {
    @Test
    public void tv() {
        Activity a = Robolectric.buildActivity(MoviesActivity.class).setup().get();
        DisplayMetrics m = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(m);
        UiModeManager u = (UiModeManager) a.getSystemService(Context.UI_MODE_SERVICE);
        System.out.println("DBG mode=" + u.getCurrentModeType() + " dpi=" + m.densityDpi + " res=" + a.getResources().getDisplayMetrics().densityDpi + " tv=" + HomeActivity.isTvDevice(u, m.densityDpi));
    }
}
