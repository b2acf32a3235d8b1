/*
 * Runs the settings screen that checks for, downloads and installs an app update. onCreateView
 * picks a TV, tablet or phone layout, shows the version and MAC addresses, and sends a GET to
 * AppConstants.updateUrl with the current version appended. UpdateResponseListener then either
 * hides the controls or shows the update button and stores the APK link in apkUrl. Tapping the
 * button, once storage permission is held or granted, runs DownloadTask, which saves app.apk in
 * the external Downloads folder and calls installApkProgramatically. That method installs only a
 * file whose package name and signatures match the installed app, first detouring through the
 * unknown-sources settings when needed.
 */
package app.handlers;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;
import util.LogHelper;
import com.android.volley.Request;

public class UpdateFragment extends Fragment {
   public static final int INITIAL_VALUE;
   public boolean isTablet;
   public DisplayMetrics metrics;
   public Button updateButton;
   public RelativeLayout loadingLayout;
   public TextView statusText;
   /**
    * Stays empty until UpdateResponseListener stores the "file" field of the update response; a
    * download reads it only when it starts.
    */
   public String apkUrl = "";
   /**
    * Holds the running download so the progress dialog's cancel button can cancel it.
    */
   public UpdateFragment.DownloadTask downloadTask = null;
   /**
    * Set by DownloadTask to the Downloads directory plus a trailing slash;
    * installApkProgramatically builds the APK path both with the File(parent, child) constructor
    * and by string concatenation, and the two agree because of that slash.
    */
   public String downloadPath = "";

   static {
      INITIAL_VALUE = 0;
   }

   /**
    * Requests WRITE_EXTERNAL_STORAGE under request code 4123, which onRequestPermissionsResult
    * checks for. Below API 23 nothing is requested, because permissions are granted at install
    * there.
    */
   public static void requestStoragePermission(UpdateFragment fragment) {
      String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
      if (Build.VERSION.SDK_INT >= 23) {
         // A null fragment fails here with NullPointerException, and a detached one throws
         // IllegalStateException below, because requestPermissions needs a host activity.
         Objects.requireNonNull(fragment);
         if (fragment.isAdded()) {
            // Launches the permission prompt.
            fragment.requestPermissions(permissions, 4123);
         } else {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
         }
      }
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // The arguments are read but not kept.
      if (this.getArguments() != null) {
         this.getArguments().getString("param1");
         this.getArguments().getString("param2");
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.isTablet = this.getResources().getBoolean(R.bool.isTablet);
      this.metrics = new DisplayMetrics();
      // The density read here is passed to isTvDevice, so the metrics must be filled before the
      // layout is chosen.
      this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
      // A TV device takes precedence; on other devices the isTablet resource chooses between the
      // tablet layout and the mobile layout.
      View rootView = inflater.inflate(HomeActivity.isTvDevice((UiModeManager)this.getActivity().getSystemService("uimode"), this.metrics.densityDpi) ? R.layout.fragment_fragment_update_tv : (this.isTablet ? R.layout.fragment_fragment_update : R.layout.fragment_fragment_update_mobile), container, false);

      TextView appVersionInfo;
      TextView mac1;
      TextView mac2;
      // If any view lookup or cast fails, the method returns the inflated view at once, skipping
      // the version text, key handling and update check.
      try {
         this.updateButton = (Button)rootView.findViewById(R.id.getupdate_button);
         this.statusText = (TextView)rootView.findViewById(R.id.update_checking_text);
         this.loadingLayout = (RelativeLayout)rootView.findViewById(R.id.update_loadinglayout);
         this.updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
               try {
                  String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
                  boolean granted = true;
                  // 0 is PackageManager.PERMISSION_GRANTED; one missing permission sends the user
                  // to the prompt instead of starting a download.
                  for (String permission : permissions) {
                     if (UpdateFragment.this.getActivity().checkCallingOrSelfPermission(permission) != 0) {
                        granted = false;
                        break;
                     }
                  }
                  if (granted) {
                     // A new task is created for each tap, because an AsyncTask instance can be
                     // executed only once.
                     UpdateFragment.this.downloadTask = UpdateFragment.this.new DownloadTask(UpdateFragment.this.getActivity());
                     UpdateFragment.this.downloadTask.execute(new String[]{UpdateFragment.this.apkUrl});
                     return;
                  }
                  UpdateFragment.requestStoragePermission(UpdateFragment.this);
               } catch (Exception e) {
                  e.printStackTrace();
               }
            }
         });
         appVersionInfo = (TextView)rootView.findViewById(R.id.appversioninfo);
         mac1 = (TextView)rootView.findViewById(R.id.app_mac1);
         mac2 = (TextView)rootView.findViewById(R.id.app_mac2);
      } catch (Exception ex) {
         ex.printStackTrace();
         return rootView;
      }

      try {
         // The installed version name is stored in AppConstants, and the update URL built below
         // appends it.
         AppConstants.versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
         appVersionInfo.setText(getResources().getString(R.string.application_version) + AppConstants.versionName);

         // The Wi-Fi MAC goes in the first label and the Ethernet MAC in the second; a null or
         // empty address shows the no-MAC string instead.
         if (MacAddressUtils.getWifiMacAddress(getActivity()) != null && !MacAddressUtils.getWifiMacAddress(getActivity()).isEmpty()) {
            mac1.setText("" + MacAddressUtils.getWifiMacAddress(getActivity()));
         } else {
            mac1.setText(getResources().getString(R.string.no_macid_available));
         }

         String macString2;
         if (MacAddressUtils.getEthernetMacAddress() != null && !MacAddressUtils.getEthernetMacAddress().isEmpty()) {
            macString2 = "" + MacAddressUtils.getEthernetMacAddress();
         } else {
            macString2 = getResources().getString(R.string.no_macid_available);
         }
         mac2.setText(macString2);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      try {
         this.updateButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public final boolean onKey(View view, int keyCode, KeyEvent event) {
               // D-pad left on key down moves focus back to the settings list.
               if (keyCode == 21 && event.getAction() == 0) {
                  ((SettingActivity)UpdateFragment.this.getActivity()).focusSettingsList();
               }

               // Returning false leaves the key to the system as well, so normal focus handling
               // still runs.
               return false;
            }
         });
         // The server receives the running version at the end of the URL and decides from it
         // whether an update exists; a new request queue is created just for this request.
         String url = AppConstants.updateUrl + AppConstants.versionName;
         StringRequest request = new StringRequest(Request.Method.GET, url, new UpdateResponseListener(this), new PrintErrorCallback());
         Volley.newRequestQueue(this.getActivity()).add(request);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return rootView;
   }

   @Override
   @TargetApi(23)
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      // Only the 4123 code sent by requestStoragePermission is handled; a grant at index 0 starts
      // the download exactly as the button would.
      if (requestCode == 4123) {
         if (grantResults.length > 0 && grantResults[0] == 0) {
            this.downloadTask = new UpdateFragment.DownloadTask(this.getActivity());
            this.downloadTask.execute(new String[]{this.apkUrl});
         } else if (Build.VERSION.SDK_INT >= 23) {
            boolean show;
            if (this.isAdded()) {
               show = this.shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE");
            } else {
               show = false;
            }

            if (show) {
               Toast.makeText(this.getActivity(), this.getResources().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
            }
         }
      }

   }

   /**
    * Checks the downloaded app.apk and passes it to the system installer with the intent form that
    * each API level accepts. A file that fails the package and signature check is deleted and
    * nothing is launched. Any exception is only logged.
    */
   public final void installApkProgramatically() {
      try {
         Log.d("FragmentUpdate", "installApkProgramatically: " + this.downloadPath);

         File apkFile = new File(this.downloadPath, "app.apk");
         if (!this.isSignedLikeInstalledApp(apkFile)) {
            Log.i("FragmentUpdate", "installApkProgramatically: package or signature does not match the installed application");
            apkFile.delete();
            return;
         }

         // This intent is built up front, but it is used only on API 26+ when the app may not yet
         // request installs; its result comes back with request code 79.
         Intent intent = (new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")).setData(Uri.parse(String.format("package:%s", this.getActivity().getPackageName())));

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("FragmentUpdate", "installApkProgramatically: called0");
            // Without the install-unknown-apps grant, the user goes to settings first, and
            // onActivityResult calls this method again on return.
            if (!this.getActivity().getPackageManager().canRequestPackageInstalls()) {
               Log.d("FragmentUpdate", "installApkProgramatically: called1");
               startActivityForResult(intent, 79);
            } else {
               Log.d("FragmentUpdate", "installApkProgramatically: called2");
               // From API 24 on, a file Uri cannot be handed to another app, so the APK is exposed
               // through the FileProvider authority "<package>.provider" with a read grant.
               Uri uri = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(this.downloadPath + "app.apk"));
               Intent installIntent;
               (installIntent = new Intent("android.intent.action.VIEW", uri)).putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
               installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
               installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
               installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
               startActivityForResult(installIntent, 0);
            }
         } else if (Build.VERSION.SDK_INT >= 24) {
            Intent intent2 = new Intent("android.intent.action.VIEW");
            // Same FileProvider approach for API 24 and 25, with the authority string written out
            // in full.
            Uri uri = FileProvider.getUriForFile(getActivity(), "dallafen.frisian.istar.provider", new File(this.downloadPath + "app.apk"));
            intent2.setDataAndType(uri, "application/vnd.android.package-archive");
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent2, 0);
         } else {
            // Below API 24 a plain file Uri is accepted, so no provider and no read grant are
            // needed.
            Uri apkUri = Uri.fromFile(new File(this.downloadPath, "app.apk"));
            Intent installIntent;
            (installIntent = new Intent("android.intent.action.VIEW")).setDataAndType(apkUri, "application/vnd.android.package-archive");
            installIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivityForResult(installIntent, 0);
         }

      } catch (Exception ex) {
         Log.i("FragmentUpdate", LogHelper.builder("").append(ex.getMessage()).toString());
      }
   }

   /**
    * Compares the archive's package name and signing certificates with those of the installed
    * package. It returns false when the archive cannot be parsed, carries no signatures, or names
    * another package. NameNotFoundException propagates to the caller's catch.
    */
   private boolean isSignedLikeInstalledApp(File apkFile) throws PackageManager.NameNotFoundException {
      PackageManager pm = this.getActivity().getPackageManager();
      String packageName = this.getActivity().getPackageName();
      PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
      if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !packageName.equals(archive.packageName)) {
         return false;
      }
      PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      // The sets must be equal, so order is ignored: archive {A} against installed {A} passes,
      // while archive {A, B} against installed {A} fails.
      return installed.signatures != null && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
   }

   /**
    * Shows the no-update text and hides both the loading layout and the update button; each view
    * is null-checked so a missing one does not block the others.
    */
   public final void showNoUpdate() {
      try {
         if (this.statusText != null) {
            this.statusText.setText(this.getResources().getString(R.string.no_update_available));
         }

         if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(View.GONE);
         }

         if (this.updateButton != null) {
            this.updateButton.setVisibility(View.GONE);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Back from the unknown-sources screen: install only if the grant was given there.
      if (requestCode == 79 && (Build.VERSION.SDK_INT < 26 || getActivity().getPackageManager().canRequestPackageInstalls())) {
         Log.d("FragmentUpdate", "onActivityResult: called ");
         installApkProgramatically();
      }
   }

   /**
    * Downloads the URL given to execute into app.apk. It shows a 0–100 progress dialog that the
    * user can cancel, and it starts installation when the copy finishes uncancelled. It returns
    * downloadPath on success, "shut" when the server sends no content length, and null on any
    * exception.
    */
   public final class DownloadTask extends AsyncTask {
      public Context context;
      public ProgressDialog progressDialog;

      public DownloadTask(Context context) {
         this.context = context;
      }

      @Override
      public final Object doInBackground(Object[] params) {
         String[] urls = (String[])params;

         String result;
         HttpURLConnection connection = null;
         try {
            connection = (HttpURLConnection)(new URL(urls[0])).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            int fileLength = connection.getContentLength();
            // Without a Content-Length (-1), no percentage can be computed, so nothing is
            // downloaded and "shut" is returned.
            if (fileLength != -1) {
               // The path is written back to the fragment so installApkProgramatically opens the
               // same file.
               UpdateFragment.this.downloadPath = UpdateFragment.this.getActivity().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
               Log.d("app Path", UpdateFragment.this.downloadPath);
               File directory = new File(UpdateFragment.this.downloadPath);
               directory.mkdirs();
               File file = new File(directory, "app.apk");
               if (file.exists()) {      //check if the local app apk already exists, if it exists then delete it
                  file.delete();
               }
               // Try-with-resources closes both streams before installation reads the file.
               try (FileOutputStream fileOutput = new FileOutputStream(file);
                    InputStream inputStream = connection.getInputStream()) {
               byte[] buffer = new byte[1024];
               long total = 0L;
               int read;
               // The loop stops early on cancel, leaving a partial file on disk; installation is
               // then skipped below.
               while((read = inputStream.read(buffer)) != -1 && !this.isCancelled()) {
                  total += (long)read;
                  // Bytes so far over total length: 512000 of 2048000 gives 25. Long arithmetic
                  // keeps total*100 from overflowing an int for files above about 21.4 MB.
                  int percentage = (int)(total * 100L / (long)fileLength);
                  String percInStr = "" + percentage;
                  // Progress travels as a string and is parsed back in onProgressUpdate.
                  this.publishProgress(new String[]{percInStr});
                  fileOutput.write(buffer, 0, read);
               }
               }
               if (!this.isCancelled()) {
               //if the downloading is not cancelled by the user then it will continue to install the apk
                  installApkProgramatically();
               }
               // When the task was cancelled, AsyncTask calls onCancelled instead of
               // onPostExecute, so this value is not examined in that case.
               result = UpdateFragment.this.downloadPath;
            } else {
               result = "shut";
            }
         } catch (final Exception ex) {
            ex.printStackTrace();
            result = null;
         } finally {
            if (connection != null) {
               connection.disconnect();
            }
         }
         return result;
      }

      @Override
      public final void onCancelled() {
         super.onCancelled();

         try {
            // The dialog was created in onPreExecute, which runs before any other callback; the
            // catch covers a dialog whose window is already gone.
            if (this.progressDialog.isShowing()) {
               this.progressDialog.dismiss();
            }
         } catch (final Exception ex) {
            Log.d("Bala", LogHelper.builder("exception in oncancelled of asynk ").append(ex.getLocalizedMessage()).toString());
         }
      }

      @Override
      public final void onPostExecute(Object resultObject) {
         String result = (String)resultObject;

         try {
            if (this.progressDialog.isShowing()) {
               this.progressDialog.dismiss();
            }
         } catch (final Exception ex) {
            Log.d("Bala", LogHelper.builder("Exception in on post execute . ").append(ex.getLocalizedMessage()).toString());
         }

         // Failure covers null from an exception, the "shut" no-length case, and empty or "null"
         // text; a real path passes silently because installation has already started.
         if (result == null || result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("shut")) {
            Toast.makeText(UpdateFragment.this.getActivity(), UpdateFragment.this.getResources().getString(R.string.sorry_app_cannot_download_at_moment), Toast.LENGTH_SHORT).show();
         }

      }

      @Override
      public final void onPreExecute() {
         // setCancelable(false) stops back from closing the dialog, so the button added below is
         // the only way to stop the download.
         this.progressDialog = new ProgressDialog(this.context);
         this.progressDialog.setMessage(UpdateFragment.this.getResources().getString(R.string.downloading_application));
         this.progressDialog.setIndeterminate(false);
         this.progressDialog.setProgressStyle(1);
         this.progressDialog.setMax(100);
         this.progressDialog.setCancelable(false);
         this.progressDialog.setButton(-2, UpdateFragment.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
               dialogInterface.dismiss();
               // cancel(true) makes isCancelled true, which the read loop checks, and may
               // interrupt the worker thread.
               UpdateFragment.this.downloadTask.cancel(true);
            }
         });

         // If show throws, the download still continues, only without a visible dialog.
         try {
            this.progressDialog.show();
         } catch (final Exception ex) {
         }

         super.onPreExecute();
      }

      @Override
      public final void onProgressUpdate(Object[] progress) {
         String[] percentage = (String[])progress;
         // Receives the percentage string from publishProgress; for example, "25" moves the bar to
         // 25 of 100.
         this.progressDialog.setProgress(Integer.parseInt(percentage[0]));
      }
   }
}
