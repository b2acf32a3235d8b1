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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;

import requests.RequestQueues;
import requests.StringRequest;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;
import util.LogHelper;

public class UpdateFragment extends Fragment {
   public static final int INITIAL_VALUE;
   public boolean isTablet;
   public DisplayMetrics metrics;
   public Button updateButton;
   public RelativeLayout loadingLayout;
   public TextView statusText;
   public String apkUrl = "";
   public UpdateFragment.DownloadTask downloadTask = null;
   public String downloadPath = "";

   static {
      INITIAL_VALUE = 0;
   }

   public static void requestStoragePermission(UpdateFragment fragment) {
      String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
      if (Build.VERSION.SDK_INT >= 23) {
         Objects.requireNonNull(fragment);
         if (fragment.v != null) {
            // Registers the pending request with the fragment manager and launches the permission prompt.
            androidx.fragment.app.y_2 fm = fragment.o();
            if (fm.x != null) {
               androidx.fragment.app.y_2.k_2 pendingRequest = new androidx.fragment.app.y_2.k_2(fragment.h, 4123);
               fm.y.addLast(pendingRequest);
               fm.x.a(permissions);
            } else {
               Objects.requireNonNull(fm.p);
            }
         } else {
            throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
         }
      }
   }

   @Override
   public final void A(Bundle savedInstanceState) {
      super.A(savedInstanceState);
      // The arguments are read but not kept.
      if (this.i != null) {
         this.i.getString("param1");
         this.i.getString("param2");
      }

   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      this.isTablet = this.t().getBoolean(R.bool.isTablet);
      this.metrics = new DisplayMetrics();
      this.g().getWindowManager().getDefaultDisplay().getMetrics(this.metrics);
      View rootView = inflater.inflate(HomeActivity.isTvDevice((UiModeManager)this.g().getSystemService("uimode"), this.metrics.densityDpi) ? R.layout.fragment_fragment_update_tv : (this.isTablet ? R.layout.fragment_fragment_update : R.layout.fragment_fragment_update_mobile), container, false);

      TextView appVersionInfo;
      TextView mac1;
      TextView mac2;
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
                  for (String permission : permissions) {
                     if (UpdateFragment.this.g().checkCallingOrSelfPermission(permission) != 0) {
                        granted = false;
                        break;
                     }
                  }
                  if (granted) {
                     UpdateFragment.this.downloadTask = UpdateFragment.this.new DownloadTask(UpdateFragment.this.g());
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
         AppConstants.appVersion = g().getPackageManager().getPackageInfo(g().getPackageName(), 0).versionName;
         appVersionInfo.setText(t().getString(R.string.application_version) + AppConstants.appVersion);

         if (MacAddressUtils.getWifiMacAddress(g()) != null && !MacAddressUtils.getWifiMacAddress(g()).isEmpty()) {
            mac1.setText("" + MacAddressUtils.getWifiMacAddress(g()));
         } else {
            mac1.setText(t().getString(R.string.no_macid_available));
         }

         String macString2;
         if (MacAddressUtils.getEthernetMacAddress() != null && !MacAddressUtils.getEthernetMacAddress().isEmpty()) {
            macString2 = "" + MacAddressUtils.getEthernetMacAddress();
         } else {
            macString2 = t().getString(R.string.no_macid_available);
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
                  ((SettingActivity)UpdateFragment.this.g()).focusSettingsList();
               }

               return false;
            }
         });
         String url = "http://update-server.example/magictv/update/updateRequest_istar_pro_max/" + AppConstants.appVersion;
         StringRequest request = new StringRequest(0, url, new UpdateResponseListener(this), new PrintErrorCallback());
         RequestQueues.newQueue(this.g()).add(request);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return rootView;
   }

   @Override
   @TargetApi(23)
   public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      if (requestCode == 4123) {
         if (grantResults.length > 0 && grantResults[0] == 0) {
            this.downloadTask = new UpdateFragment.DownloadTask(this.g());
            this.downloadTask.execute(new String[]{this.apkUrl});
         } else if (Build.VERSION.SDK_INT >= 23) {
            boolean show;
            if (this.v != null) {
               show = this.v.z();
            } else {
               show = false;
            }

            if (show) {
               Toast.makeText(this.g(), this.t().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
            }
         }
      }

   }

   public final void installApkProgramatically() {
      try {
         Log.d("FragmentUpdate", "installApkProgramatically: " + this.downloadPath);

         File apkFile = new File(this.downloadPath, "app.apk");
         if (!this.isSignedLikeInstalledApp(apkFile)) {
            Log.i("FragmentUpdate", "installApkProgramatically: package or signature does not match the installed application");
            apkFile.delete();
            return;
         }

         Intent intent = (new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")).setData(Uri.parse(String.format("package:%s", this.g().getPackageName())));

         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Log.d("FragmentUpdate", "installApkProgramatically: called0");
            if (!this.g().getPackageManager().canRequestPackageInstalls()) {
               Log.d("FragmentUpdate", "installApkProgramatically: called1");
               startActivityForResult(intent, 79);
            } else {
               Log.d("FragmentUpdate", "installApkProgramatically: called2");
               Uri uri = FileProvider.getUriForFile(g(), g().getPackageName() + ".provider", new File(this.downloadPath + "app.apk"));
               Intent installIntent;
               (installIntent = new Intent("android.intent.action.VIEW", uri)).putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
               installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
               installIntent.setFlags(268468224);
               installIntent.addFlags(1);
               startActivityForResult(installIntent, 0);
            }
         } else if (Build.VERSION.SDK_INT >= 24) {
            Intent intent2 = new Intent("android.intent.action.VIEW");
            Uri uri = FileProvider.getUriForFile(g(), "dallafen.frisian.istar.provider", new File(this.downloadPath + "app.apk"));
            intent2.setDataAndType(uri, "application/vnd.android.package-archive");
            intent2.setFlags(268435456);
            intent2.addFlags(1);
            startActivityForResult(intent2, 0);
         } else {
            Uri apkUri = Uri.fromFile(new File(this.downloadPath, "app.apk"));
            Intent installIntent;
            (installIntent = new Intent("android.intent.action.VIEW")).setDataAndType(apkUri, "application/vnd.android.package-archive");
            installIntent.setFlags(268435456);
            startActivityForResult(installIntent, 0);
         }

      } catch (Exception ex) {
         Log.i("FragmentUpdate", LogHelper.builder("").append(ex.getMessage()).toString());
      }
   }

   private boolean isSignedLikeInstalledApp(File apkFile) throws PackageManager.NameNotFoundException {
      PackageManager pm = this.g().getPackageManager();
      String packageName = this.g().getPackageName();
      PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
      if (archive == null || archive.signatures == null || archive.signatures.length == 0 || !packageName.equals(archive.packageName)) {
         return false;
      }
      PackageInfo installed = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
      return installed.signatures != null && new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
   }

   @Override
   public final void E() {
      this.F = true;
   }

   public final void showNoUpdate() {
      try {
         if (this.statusText != null) {
            this.statusText.setText(this.t().getString(R.string.no_update_available));
         }

         if (this.loadingLayout != null) {
            this.loadingLayout.setVisibility(8);
         }

         if (this.updateButton != null) {
            this.updateButton.setVisibility(8);
         }
      } catch (Exception ex) {
         ex.printStackTrace();
      }

   }

   @Override
   public final void onActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode == 79) {
         Log.d("FragmentUpdate", "onActivityResult: called ");
         installApkProgramatically();
      }
   }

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
         try {
            HttpURLConnection connection = (HttpURLConnection)(new URL(urls[0])).openConnection();
            connection.setRequestMethod("GET");
            connection.connect();
            int fileLength = connection.getContentLength();
            if (fileLength != -1) {
               UpdateFragment.this.downloadPath = Environment.getExternalStorageDirectory() + "/download/";
               Log.d("app Path", UpdateFragment.this.downloadPath);
               File directory = new File(UpdateFragment.this.downloadPath);
               directory.mkdirs();
               File file = new File(directory, "app.apk");
               if (file.exists()) {      //check if the local app apk already exists, if it exists then delete it
                  file.delete();
               }
               FileOutputStream fileOutput = new FileOutputStream(file);
               InputStream inputStream = connection.getInputStream();
               byte[] buffer = new byte[1024];
               long total = 0L;
               int read;
               while((read = inputStream.read(buffer)) != -1 && !this.isCancelled()) {
                  total += (long)read;
                  int percentage = (int)(total * 100L / (long)fileLength);
                  String percInStr = "" + percentage;
                  this.publishProgress(new String[]{percInStr});
                  fileOutput.write(buffer, 0, read);
               }
               fileOutput.close();
               inputStream.close();
               if (!this.isCancelled()) {
               //if the downloading is not cancelled by the user then it will continue to install the apk
                  installApkProgramatically();
               }
               result = UpdateFragment.this.downloadPath;
            } else {
               result = "shut";
            }
         } catch (final Exception ex) {
            ex.printStackTrace();
            result = null;
         }
         return result;
      }

      @Override
      public final void onCancelled() {
         super.onCancelled();

         try {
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

         if (result == null || result.equalsIgnoreCase("null") || result.isEmpty() || result.equals("shut")) {
            Toast.makeText(UpdateFragment.this.g(), UpdateFragment.this.t().getString(R.string.sorry_app_cannot_download_at_moment), Toast.LENGTH_SHORT).show();
         }

      }

      @Override
      public final void onPreExecute() {
         this.progressDialog = new ProgressDialog(this.context);
         this.progressDialog.setMessage(UpdateFragment.this.t().getString(R.string.downloading_application));
         this.progressDialog.setIndeterminate(false);
         this.progressDialog.setProgressStyle(1);
         this.progressDialog.setMax(100);
         this.progressDialog.setCancelable(false);
         this.progressDialog.setButton(-2, UpdateFragment.this.t().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
               dialogInterface.dismiss();
               UpdateFragment.this.downloadTask.cancel(true);
            }
         });

         try {
            this.progressDialog.show();
         } catch (final Exception ex) {
         }

         super.onPreExecute();
      }

      @Override
      public final void onProgressUpdate(Object[] progress) {
         String[] percentage = (String[])progress;
         this.progressDialog.setProgress(Integer.parseInt(percentage[0]));
      }
   }
}
