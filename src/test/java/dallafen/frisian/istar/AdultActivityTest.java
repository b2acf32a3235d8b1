package dallafen.frisian.istar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.handlers.AppConstants;
import testsupport.Stub;

/** The adult section behind Settings' six MENU presses and the parental PIN. */
@RunWith(RobolectricTestRunner.class)
public class AdultActivityTest {

    @Before
    public void signIn() {
        Stub.start();
        AppConstants.baseUrl = Stub.server.base();
        AppConstants.username = "test";
        AppConstants.password = "test";
        AppConstants.parentalPin = "1990";
    }

    /**
     * Six MENU presses in Settings, then the PIN typed and confirmed; returns the screen started
     * (Settings' own permission request aside), or null.
     */
    private static Intent enterPin(String pin) {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        for (int i = 0; i < 6; i++) {
            settings.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.lock_et)).setText(pin);
        dialog.findViewById(R.id.lock_ok_button).performClick();
        Intent started;
        while ((started = shadowOf(settings).getNextStartedActivity()) != null && started.getComponent() == null) {
            // the storage permission request Settings makes on start
        }
        return started;
    }

    private static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    @Test
    @Config(qualifiers = "television-tvdpi")
    public void tvBoxPlaysTheFirstAdultChannelAndAnother() {
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        Intent intent = enterPin("1990");
        assertEquals(AdultActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AdultActivity> controller = Robolectric.buildActivity(AdultActivity.class, intent).setup();
        AdultActivity adult = controller.get();
        Stub.idleUntil(() -> Stub.saw("/test/test/401"));
        assertTrue(Stub.saw("category_id=4"));
        assertEquals(2, adult.channelList.getAdapter().getCount());
        assertEquals("(1 / 2)", adult.countText.getText().toString());
        click(adult.channelList, 1);
        Stub.idleUntil(() -> Stub.saw("/test/test/402"));
        assertEquals("(2 / 2)", adult.countText.getText().toString());
        // Paused without being stopped (a window over it), it plays the channel again on return.
        Stub.server.clearRequests();
        controller.pause().resume();
        Stub.idleUntil(() -> Stub.saw("/test/test/402"));
    }

    @Test
    public void phonePlaysTheFirstAdultChannelAndAnother() {
        Intent intent = enterPin("1990");
        assertEquals(AdultsMobileActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<AdultsMobileActivity> controller = Robolectric.buildActivity(AdultsMobileActivity.class, intent).setup();
        AdultsMobileActivity adult = controller.get();
        Stub.idleUntil(() -> Stub.saw("/test/test/401"));
        assertEquals(2, adult.listView.getAdapter().getCount());
        click(adult.listView, 1);
        Stub.idleUntil(() -> Stub.saw("/test/test/402"));
        Stub.server.clearRequests();
        controller.pause().resume();
        Stub.idleUntil(() -> Stub.saw("/test/test/402"));
    }

    @Test
    public void wrongPinOpensNothing() {
        assertNull(enterPin("1234"));
        assertEquals("Incorrect Pin", ShadowToast.getTextOfLatestToast());
    }
}
