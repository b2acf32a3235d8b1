/*
 * Dialog button handler for the splash update flow. With storage permission it closes the
 * activity's dialog and starts an ApkDownloadTask on the stored apkUrl; without it, it requests
 * write access using request code 4423.
 */
package dallafen.frisian.istar;

import android.content.DialogInterface;
import android.os.Build;

import app.handlers.SplashUpdateResponseListener;

public final class StoragePermissionDialogListener implements DialogInterface.OnClickListener {

    public final SplashUpdateResponseListener splashHolder;

    public StoragePermissionDialogListener(SplashUpdateResponseListener splashHolder) {
        this.splashHolder = splashHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (SplashActivity.hasStoragePermission(this.splashHolder.activity)) {
            if (this.splashHolder.activity.dialog.isShowing()) {
                this.splashHolder.activity.dialog.dismiss();
            }
            this.splashHolder.activity.downloadTask = this.splashHolder.activity.new ApkDownloadTask(this.splashHolder.activity);
            this.splashHolder.activity.downloadTask.execute(this.splashHolder.activity.apkUrl);
            // The early return keeps the permission request from running once a download has
            // started.
            return;
        }
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
        // On API levels below 23 a missing permission leads to no action at all.
        if (Build.VERSION.SDK_INT >= 23) {
            this.splashHolder.activity.requestPermissions(permissions, 4423);
        }
    }
}
