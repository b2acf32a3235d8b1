package app.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.core.content.FileProvider;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;

import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;
import testsupport.Stub;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television-tvdpi")
public class UpdateFragmentTest {

    private UpdateFragment openUpdatePage(String version, SettingActivity[] host) {
        Stub.start();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((UiModeManager) app.getSystemService(Context.UI_MODE_SERVICE)).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        PackageInfo installed = pm.getInternalMutablePackageInfo(app.getPackageName());
        installed.versionName = version;
        installed.signatures = new Signature[]{new Signature("0102")};
        // The stub APK is no real archive: the package manager is told what signing it carries.
        PackageInfo archive = new PackageInfo();
        archive.packageName = app.getPackageName();
        archive.signatures = installed.signatures;
        pm.setPackageArchiveInfo(new File(app.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "app.apk").getPath(), archive);
        pm.setCanRequestPackageInstalls(true);
        // FileProvider keeps its roots per authority; each test has another storage directory.
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host[0] = Robolectric.buildActivity(SettingActivity.class).setup().get();
        host[0].settingsList.performItemClick(null, 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        return (UpdateFragment) host[0].getSupportFragmentManager().findFragmentById(R.id.settings_frame_container);
    }

    @Test
    public void offersTheStubUpdateAndHandsItsApkToTheInstaller() {
        SettingActivity[] host = new SettingActivity[1];
        UpdateFragment page = openUpdatePage("0.9", host);
        Stub.idleUntil(() -> page.updateButton.getVisibility() == View.VISIBLE);
        assertTrue(Stub.saw("/magictv/update/updateRequest_istar_pro_max/0.9"));

        page.updateButton.performClick();
        ShadowActivity shadow = shadowOf(host[0]);
        Stub.idleUntil(() -> shadow.peekNextStartedActivity() != null);
        Intent install = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(Stub.saw("GET /apk/app.apk"));
    }

    @Test
    public void aCurrentVersionGetsNoOffer() {
        UpdateFragment page = openUpdatePage("1.0", new SettingActivity[1]);
        Stub.idleUntil(() -> page.statusText.getText().toString().equals(page.getString(R.string.no_update_available)));
        assertEquals(View.GONE, page.updateButton.getVisibility());
    }
}
