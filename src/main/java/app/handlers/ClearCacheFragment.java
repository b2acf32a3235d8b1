/*
 * Shows a settings panel with one button that resets the app's stored state. Clicking it deletes a
 * database through CategoryDatabase's context, clears a series of SharedPreferences files, empties
 * the cache directory, and removes downloaded .apk files and the top-level entries of the files
 * directory. It then shows a progress dialog for three seconds, followed by a toast. onCreateView
 * picks a TV, tablet or phone layout, builds the helpers and wires the button, and the click
 * handler runs entirely on the UI thread. deleteRecursive is the static helper used for the cache
 * directory.
 */
package app.handlers;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.io.File;

import app.livetv.CategoryDatabase;
import app.storage.PrefsHelper;
import dallafen.frisian.istar.HomeActivity;
import dallafen.frisian.istar.R;
import dallafen.frisian.istar.SettingActivity;

public class ClearCacheFragment extends Fragment {

    // Fields
    public boolean isTablet;
    public Button clearButton;
    /**
     * Filled from the default display in onCreateView; only its densityDpi is passed on to
     * HomeActivity.isTvDevice.
     */
    public DisplayMetrics metrics;
    /**
     * Its context field is what the click handler uses to delete the database, so that deletion is
     * skipped when this is null.
     */
    public CategoryDatabase cacheHelper;
    public PrefsHelper prefsHelper;

    public ClearCacheFragment() {
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            String str1 = arguments.getString("param1");
            String str2 = this.getArguments().getString("param2");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isTablet = this.getResources().getBoolean(R.bool.isTablet);
        metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        UiModeManager uiMode = (UiModeManager) getActivity().getSystemService(Context.UI_MODE_SERVICE);
        int screenDensity = metrics.densityDpi;
        boolean isTvMode = HomeActivity.isTvDevice(uiMode, screenDensity);
        // A TV device gets the TV layout even on tablet hardware; only non-TV devices fall back on
        // isTablet to choose between tablet and phone.
        int layoutId = isTvMode ? R.layout.fragment_clear_cache_tv :
                       isTablet ? R.layout.fragment_clear_cache :
                       R.layout.fragment_clear_cache_mobile;
        View fragmentView = inflater.inflate(layoutId, container, false);
        cacheHelper = new CategoryDatabase(getActivity());
        prefsHelper = new PrefsHelper(getActivity());
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        clearButton = (Button) fragmentView.findViewById(R.id.clear_cache_btn);
        // A failure while setting the key listener is only logged, so the click listener below is
        // still attached.
        try {
            clearButton.setOnKeyListener(new SettingsDpadKeyListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
        clearButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                Exception e;
                Context ctx;
                // Deleting a database that doesn't exist returns false without throwing, and any
                // failure here is logged without stopping the rest of the reset.
                String dbName = "LiveTvCatDB121";
                try {
                    if (cacheHelper != null) {
                        try {
                            Context dbContext = cacheHelper.context;
                            if (dbContext != null) {
                                dbContext.deleteDatabase(dbName);
                            }
                        } catch (Exception e2) {
                            e2.printStackTrace();
                        }
                    }
                    // Each preferences file is opened by name and cleared. apply() writes in the
                    // background, so the clears have not necessarily reached disk when the dialog
                    // and toast appear.
                    android.content.SharedPreferences catPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences livePrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences appPrefs1 = ClearCacheFragment.this.getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences appPrefs2 = ClearCacheFragment.this.getActivity().getSharedPreferences("StbHwPreferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences appPrefs3 = ClearCacheFragment.this.getActivity().getSharedPreferences("livetvPreferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences vodPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("vodPreferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences livePlayerPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
                    android.content.SharedPreferences playerPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("playerPreferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences appPrefs4 = ClearCacheFragment.this.getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences mainPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE);
                    android.content.SharedPreferences sortPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("SortManagementPref", Context.MODE_PRIVATE);
                    android.content.SharedPreferences langPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("stblanguagepref", Context.MODE_PRIVATE);
                    android.content.SharedPreferences loginPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("loginprefs", Context.MODE_PRIVATE);
                    int setting = SettingActivity.selectedPosition;
                    android.content.SharedPreferences bgPrefs = ClearCacheFragment.this.getActivity().getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
                    catPrefs.edit().clear().apply();
                    livePrefs.edit().clear().apply();
                    appPrefs1.edit().clear().apply();
                    appPrefs2.edit().clear().apply();
                    appPrefs3.edit().clear().apply();
                    vodPrefs.edit().clear().apply();
                    livePlayerPrefs.edit().clear().apply();
                    playerPrefs.edit().clear().apply();
                    appPrefs4.edit().clear().apply();
                    mainPrefs.edit().clear().apply();
                    sortPrefs.edit().clear().apply();
                    langPrefs.edit().clear().apply();
                    loginPrefs.edit().clear().apply();
                    bgPrefs.edit().clear().apply();
                    // ctx is set only after every clear has run. If anything in this block throws,
                    // for example getActivity() returning null because the fragment was detached,
                    // the handler returns and no files are deleted.
                    ctx = ClearCacheFragment.this.getActivity();
                } catch (Exception e3) {
                    e = e3;
                    e.printStackTrace();
                    return;
                }
                try {
                    // Deletes the cache directory itself as well as its contents; any failure is
                    // ignored and the next step still runs.
                    ClearCacheFragment.deleteRecursive(ctx.getCacheDir());
                } catch (Exception e4) {
                }
                try {
                    // Only .apk files in the app's own download folder are removed; other files stay,
                    // and a missing folder is created instead.
                    String downloadPath = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
                    File dir = new File(downloadPath);
                    if (!dir.exists()) {
                        dir.mkdirs();
                    } else {
                        File[] files = dir.listFiles();
                        if (files != null) {
                            for (int i = 0; i < files.length; i++) {
                                if (files[i].getName().endsWith(".apk")) {
                                    files[i].delete();
                                }
                            }
                        }
                    }
                } catch (Exception e6) {
                }
                try {
                    // Only the top-level entries are deleted; File.delete fails on a non-empty
                    // subdirectory, so such folders and their contents stay.
                    File filesDir = new File(ClearCacheFragment.this.getActivity().getFilesDir().getAbsolutePath());
                    boolean exists = filesDir.exists();
                    if (exists) {
                        File[] files = filesDir.listFiles();
                        if (files != null) {
                            for (File f : files) {
                                f.delete();
                            }
                        }
                    }
                    // The dialog is not tied to the deletion work, which has already finished by
                    // now; it only stays up for the 3000 ms delay below, or until the user cancels
                    // it.
                    final ProgressDialog progressDialog = new ProgressDialog(ClearCacheFragment.this.getActivity());
                    String message = ClearCacheFragment.this.getResources().getString(R.string.refreshing_please_wait);
                    progressDialog.setMessage(message);
                    progressDialog.setIndeterminate(false);
                    progressDialog.setCancelable(true);
                    progressDialog.show();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The isShowing check skips a dialog the user already cancelled.
                            if (progressDialog.isShowing()) {
                                Dialog dialog = progressDialog;
                                if (dialog != null) {
                                    dialog.dismiss();
                                }
                            }
                            // The user may have left the screen before this runs; getResources()
                            // needs the fragment attached, so the toast is skipped when it isn't.
                            if (!ClearCacheFragment.this.isAdded()) {
                                return;
                            }
                            String allDataMsg = ClearCacheFragment.this.getResources().getString(R.string.all_data_refreshed);
                            Toast.makeText(ClearCacheFragment.this.getActivity(), allDataMsg, Toast.LENGTH_LONG).show();
                        }
                    }, 3000);
                } catch (Exception e5) {
                    e = e5;
                    e.printStackTrace();
                }
            }
        });
        return fragmentView;
    }

    /**
     * Recursively delete a directory and all its contents
     */
    public static boolean deleteRecursive(File fileOrDirectory) {
        // Works depth-first: for a directory a holding file b, it deletes a/b and then a. It
        // returns false at the first child that can't be deleted, leaving the remaining children
        // in place. It also returns false for null or for a path that is neither a directory nor a
        // file, such as one that doesn't exist.
        if (fileOrDirectory != null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteRecursive(new File(fileOrDirectory, children[i]));
                if (!success) {
                    return false;
                }
            }
            // The directory is deleted last because File.delete only removes an empty directory.
            return fileOrDirectory.delete();
        } else if (fileOrDirectory != null && fileOrDirectory.isFile()) {
            return fileOrDirectory.delete();
        } else {
            return false;
        }
    }
}
