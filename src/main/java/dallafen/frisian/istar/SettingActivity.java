/*
 * Runs the settings screen. It picks a TV, tablet or phone layout and list adapter, fills a
 * fourteen-entry option list, and swaps the fragment for the chosen entry into one shared
 * container, whether the entry is reached by D-pad selection or by a click. One press counter,
 * shared by clicks on entries 12 and 13 and by menu-key presses, opens either a player-timeout
 * dialog or a PIN dialog that starts another activity. It also continues an APK install when the
 * unknown-sources screen returns, and restarts the app after logout through an alarm followed by a
 * process exit.
 */
package dallafen.frisian.istar;

import android.Manifest;
import android.app.ActionBar;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;

import util.InputValidator;
import util.LogUtil;
import app.adapter.MobileSettingsAdapter;
import app.adapter.SettingListAdapter;
import app.adapter.TabletSettingsAdapter;
import app.handlers.AppConstants;
import app.handlers.AppInfoFragment;
import app.handlers.ClearCacheFragment;
import app.handlers.HideCategoriesFragment;
import app.handlers.LocaleContextWrapper;
import app.handlers.AccountFragment;
import app.handlers.PlayerOptionsFragment;
import app.handlers.ParentalControlFragment;
import app.handlers.UpdateFragment;
import app.handlers.NetworkStatusFragment;
import app.handlers.TimeOptionClickListener;
import app.handlers.PlayerSettingsFragment;
import app.handlers.SettingsResponseListener;
import app.handlers.PrintStackErrorListener2;
import app.handlers.DismissListener;
import app.handlers.SettingsFragment;
import app.handlers.WallpaperFragment;
import app.settings.fragments.AutoBootFragment;
import app.settings.fragments.AutoMoreFragment;
import app.settings.fragments.LanguageFragment;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.io.File;
import java.util.Vector;

public class SettingActivity extends AppCompatActivity {

    /**
     * Read once in onCreate from the isTablet boolean resource. It picks the layout, adapter and
     * window flags, and in the PIN dialog it separates phones from tablets.
     */
    public boolean isTablet;
    /**
     * Root view whose background Glide sets. It falls back to the settings colour while the image
     * loads, when loading fails, or when starting the load throws.
     */
    public RelativeLayout topLayout;
    /**
     * Heading that shows the open section's name. onCreate hides it and looks it up only after the
     * list listeners are registered, so every listener null-checks it before setting its text.
     */
    public TextView currentOption;

    /**
     * Filled in onCreate before the layout is chosen. Its densityDpi is passed together with
     * uiModeManager to HomeActivity.isTvDevice, both there and when the PIN is accepted.
     */
    public DisplayMetrics displayMetrics;
    public UiModeManager uiModeManager;

    public static final int FIRST_OPTION = 0;

    /**
     * Created by showLogoutProgress and read again by its two delayed runnables. Those runnables
     * act on whichever dialog the field holds at the moment they run.
     */
    public ProgressDialog progressDialog;
    /**
     * Starts false, so the selection event fired when the list first gets a selected item only
     * arms the listener instead of opening a fragment.
     */
    public boolean itemSelectionReady;
    public ListView settingsList;
    /**
     * Labels in list order. Each label's position must match the case numbers in both list
     * listeners and the positions 1, 5 and 6 used by the key listener, so an entry must be
     * inserted or moved in all of them together.
     */
    public Vector<String> options = new Vector<>();
    /**
     * One counter for three triggers: clicks on entry 12, clicks on entry 13 and menu-key presses.
     * Whichever trigger brings it to 6 decides which dialog opens. For example, three account
     * clicks followed by three menu presses open the PIN dialog. It is reset to 0 only when a
     * dialog opens.
     */
    public int pressCount = 0;
    // Read by ClearCacheFragment into an unused local; nothing sets it.
    public static int selectedPosition;
    /**
     * Prefix for app.apk. The API 24 and later paths join it by plain string concatenation, so
     * there it needs a trailing separator. The older path builds a File from this directory and
     * the file name instead.
     */
    public String appDirectory = "";

    // Resumes the APK install after returning from the unknown-sources settings screen.
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 79 is handled here; any other result only reaches the superclass.
        if (requestCode == 79 ) {
            Log.d("SettingActivity", "onActivityResult: called ");
            try {
                Log.d("SettingActivity", "installApkProgramatically: " + appDirectory);
                // Assigned on the allowed API 26+ branch and on the pre-API 24 branch. The API
                // 24–25 branch starts its own intent and returns before the shared launch below.
                Intent install = null;
                Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).setData(Uri.parse(String.format("package:%s", getPackageName())));
                // The API 26 check must come first. An API 26 device also passes the API 24 check
                // below and would otherwise skip the install-permission test.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    Log.d("SettingActivity", "installApkProgramatically: called0");
                    // If installs are still not allowed, the user is told and the install stops;
                    // the settings screen is not reopened.
                    if (!getPackageManager().canRequestPackageInstalls()) {
                        Log.d("SettingActivity", "installApkProgramatically: called1");
                        Toast.makeText(this, "Install permission not granted", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    else {
                        Log.d("SettingActivity", "installApkProgramatically: called2");
                        // The authority must match the FileProvider declared in the manifest. It
                        // is derived from the package name here but hard-coded on the API 24 path.
                        // The two agree only while the package name is dallafen.frisian.istar.
                        Uri outputFileUri = FileProvider.getUriForFile(this, this.getPackageName() + ".provider", new File(appDirectory + "app.apk"));

                        install = new Intent(Intent.ACTION_VIEW, outputFileUri);
                        install.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                        install.setDataAndType(outputFileUri, "application/vnd.android.package-archive");
                        // NEW_TASK together with CLEAR_TASK starts the installer as the root of a
                        // fresh task and clears any activities already in that task.
                        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Without this grant the installer cannot read the content URI that
                        // FileProvider produced.
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                }
                else
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri outputFileUri = FileProvider.getUriForFile(this, "dallafen.frisian.istar" + ".provider", new File(appDirectory + "app.apk"));
                    Intent intent2 = new Intent(Intent.ACTION_VIEW);
                    intent2.setDataAndType(outputFileUri, "application/vnd.android.package-archive");
                    intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent2, 0);
                    return;
                } else {
                    // Below API 24 a plain file URI is allowed, so neither a provider nor a read
                    // grant is involved.
                    Uri outputFileUri = Uri.fromFile(new File(appDirectory, "app.apk"));
                    install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(outputFileUri, "application/vnd.android.package-archive");
                    install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // Request code 0 is not a code this method handles, so the installer's result is
                // ignored.
                startActivityForResult(install, 0);
            } catch (Exception e) {
                Log.i("SettingActivity", "" +e.getMessage());
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Resource booleans resolve through configuration qualifiers, so this flag follows
        // whichever resource set the device matches.
        isTablet = (getResources().getBoolean(R.bool.isTablet));

        displayMetrics = new DisplayMetrics();
        // Metrics are read before any layout is set because densityDpi feeds the TV check just
        // below.
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        Log.d("SettingActivity", "onCreate: " + isTablet + " " + displayMetrics.densityDpi + " " + displayMetrics.density + " " + displayMetrics.widthPixels + " " + displayMetrics.heightPixels);

        uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        // TV is tested first, so a TV that also matches the tablet resources gets the TV layout.
        // The same order picks the adapter further down.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi))
            setContentView(R.layout.activity_mainsettings_tv);
        else if (isTablet)
            setContentView(R.layout.activity_mainsettings);
        else
            setContentView(R.layout.activity_mainsettings_mobile);

        // Tablets also hide the action bar and the system UI. Both kinds of device keep the screen
        // on and run fullscreen.
        if (isTablet) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().getDecorView().setSystemUiVisibility(8);
            ActionBar actionBar = getActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }
            HomeActivity.hideSystemUi(this);
        } else {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        String[] permissions = {
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // The loop stops at the first permission that is not granted, leaving permissionGranted
        // false. With one entry in the array it runs at most once.
        boolean permissionGranted = true;
        int permCount = 0;
        while (permissionGranted && permCount < permissions.length) {
            permissionGranted = checkCallingOrSelfPermission(permissions[permCount]) == PackageManager.PERMISSION_GRANTED;
            permCount++;
        }

        if (!permissionGranted) {
            // Runtime requests exist only from API 23. On older versions the permission is granted
            // at install time, so nothing is requested, and code 4123 tags this request in any
            // result callback.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(permissions, 4123);
            }
        }

        try {
            topLayout = findViewById(R.id.top_relative_layout);
            // The settings colour shows while the image loads and stays if loading fails.
            // onResourceReady swaps in the drawable once it is decoded.
            Glide.with(this)
                    .load(R.drawable.back117)
                    .into(new CustomTarget<Drawable>() {
                        @Override
                        public void onLoadFailed(@Nullable Drawable errorDrawable) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
                        }

                        // Nothing is done when the load is cleared, so the last background, image
                        // or colour, stays on the view.
                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {

                        }

                        @Override
                        public void onLoadStarted(@Nullable Drawable placeholder) {
                            topLayout.setBackgroundColor(ContextCompat.getColor(SettingActivity.this, R.color.colorSettingBackground));
                        }

                        @Override
                        public void onResourceReady(@androidx.annotation.NonNull Drawable resource, @Nullable Transition<? super Drawable> transition) {
                            topLayout.setBackground(resource);
                        }
                    });
        } catch (Exception ex) {
            // Only exceptions thrown while starting the load land here; failures during the
            // asynchronous load go to onLoadFailed.
            topLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorSettingBackground));
            ex.printStackTrace();
        }

        // Reset before the adapter is attached, so the first automatic selection is skipped.
        itemSelectionReady = false;

        try {
            // Entries are added in the order that defines positions 0 to 13. A failed resource
            // lookup stops the list at the entries already added.
            options.clear();
            options.add(getResources().getString(R.string.set_network));
            options.add(getResources().getString(R.string.set_parental_control));
            options.add(getResources().getString(R.string.set_check_for_updates));
            options.add(getResources().getString(R.string.set_language_options));
            options.add(getResources().getString(R.string.set_app_info));
            options.add(getResources().getString(R.string.clear_cache));
            options.add(getResources().getString(R.string.set_manage_categories));
            options.add(getResources().getString(R.string.set_choose_live_player));
            options.add(getResources().getString(R.string.set_choose_vod_player));
            options.add(getResources().getString(R.string.set_change_main_wall));
            options.add(getResources().getString(R.string.auto_boot));
            options.add(getResources().getString(R.string.more_options));
            options.add(getResources().getString(R.string.set_user_account));
            options.add(getResources().getString(R.string.set_all_settings));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        settingsList = findViewById(R.id.settings_lv);

        // The adapter is chosen in the same TV, tablet, phone order as the layout, so each layout
        // gets its matching item views.
        if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi))
            settingsList.setAdapter(new SettingListAdapter(this, options));
        else if (isTablet)
            settingsList.setAdapter(new TabletSettingsAdapter(this, options));
        else
            settingsList.setAdapter(new MobileSettingsAdapter(this, options));

        // Selection events arrive as D-pad focus moves over items, so just moving through the list
        // opens each section in turn.
        settingsList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first selection fired while the list is being laid out is ignored
                if (itemSelectionReady) {
                    // Positions outside 0 to 13 match no case and change nothing.
                    switch (position) {
                        case 0:
                            try {
                                NetworkStatusFragment networkData = new NetworkStatusFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                // replace removes whatever fragment the container holds. Entries
                                // 1, 5 and 6 get tags so the key listener can find them; the rest
                                // pass null and are never looked up.
                                ft.replace(R.id.settings_frame_container, networkData, null);
                                // commit is asynchronous, so the new fragment is attached on a
                                // later main-thread pass, after the label below has already been
                                // set.
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_network));
                            } catch (Exception ex) {
                                // Any failure while building or committing is printed and the
                                // current fragment stays. One example is a commit after the
                                // activity state was saved, which throws IllegalStateException.
                                ex.printStackTrace();
                            }
                            break;

                        // The tag FragmentParentalControl must equal the one the key listener
                        // looks up for position 1, or D-pad right finds nothing.
                        case 1:
                            try {
                                ParentalControlFragment parentalControl = new ParentalControlFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, parentalControl, "FragmentParentalControl");
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_parental_control));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 2:
                            try {
                                UpdateFragment updateData = new UpdateFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, updateData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_check_for_updates));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 3:
                            try {
                                LanguageFragment languageFragmentData = new LanguageFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, languageFragmentData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_language_options));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 4:
                            try {
                                AppInfoFragment infoData = new AppInfoFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, infoData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_app_info));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // The tag FragmentClearCache is the lookup key for position 5 in the key
                        // listener.
                        case 5:
                            try {
                                ClearCacheFragment clearCacheData = new ClearCacheFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, clearCacheData, "FragmentClearCache");
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.clear_cache));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // The tag HideCatFragment is the lookup key for position 6 in the key
                        // listener.
                        case 6:
                            try {
                                HideCategoriesFragment hideData = new HideCategoriesFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, hideData, "HideCatFragment");
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_manage_categories));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 7:
                            try {
                                PlayerOptionsFragment playerData = new PlayerOptionsFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, playerData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_choose_live_player));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 8:
                            try {
                                PlayerSettingsFragment playersData = new PlayerSettingsFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, playersData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_choose_vod_player));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 9:
                            try {
                                WallpaperFragment wallpaperData = new WallpaperFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, wallpaperData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_change_main_wall));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 10:
                            try {
                                AutoBootFragment bootData = new AutoBootFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, bootData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.auto_boot));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 11:
                            try {
                                AutoMoreFragment moreData = new AutoMoreFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, moreData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.more_options));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 12:
                            try {
                                AccountFragment acFragment = new AccountFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, acFragment, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_user_account));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 13:
                            try {
                                SettingsFragment setFragment = new SettingsFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, setFragment, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_all_settings));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                }
                // Set after the switch, so the first call only arms the listener and every later
                // call opens a fragment.
                itemSelectionReady = true;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        settingsList.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Moving right from the list hands focus to the matching control in the open fragment
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && event.getAction() == KeyEvent.ACTION_DOWN && settingsList != null && settingsList.getSelectedItemPosition() != AdapterView.INVALID_POSITION) {
                    // Only key-downs of D-pad right with a valid selection get this far. Entries
                    // other than 1, 5 and 6 get no focus change.
                    if (settingsList.getSelectedItemPosition() == 1) {
                        // findFragmentByTag returns null when another entry's fragment has
                        // replaced this one or its commit has not run yet, and focus is then left
                        // alone.
                        ParentalControlFragment parentfragment = (ParentalControlFragment) getSupportFragmentManager().findFragmentByTag("FragmentParentalControl");
                        if (parentfragment != null) {
                            try {
                                // When both fields hold four characters, focus goes to sendButton.
                                // Otherwise a parentPassField that is not four characters long
                                // takes focus. With parentPassField 1234 and newPassField 12,
                                // neither test holds and newPassField takes focus.
                                if (parentfragment.parentPassField != null && parentfragment.newPassField != null) {
                                    if (!parentfragment.parentPassField.getText().toString().isEmpty() && parentfragment.parentPassField.getText().length() == 4 && !parentfragment.newPassField.getText().toString().isEmpty() && parentfragment.newPassField.getText().length() == 4)
                                        parentfragment.sendButton.requestFocus();
                                    else if (parentfragment.parentPassField.getText().length() != 4 && parentfragment.newPassField.getText().length() == 4 || parentfragment.parentPassField.getText().length() != 4 || parentfragment.newPassField.getText().length() == 4)
                                        parentfragment.parentPassField.requestFocus();
                                    else
                                        parentfragment.newPassField.requestFocus();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                    else if (settingsList.getSelectedItemPosition() == 5) {
                        ClearCacheFragment clearCacheFragment = (ClearCacheFragment) getSupportFragmentManager().findFragmentByTag("FragmentClearCache");
                        if (clearCacheFragment != null) {
                            try {
                                // clearButton is read straight from the fragment. An exception
                                // such as a null button is printed, and focus stays on the list.
                                clearCacheFragment.clearButton.requestFocus();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else if (settingsList.getSelectedItemPosition() == 6) {
                        HideCategoriesFragment hideFragment = (HideCategoriesFragment) getSupportFragmentManager().findFragmentByTag("HideCatFragment");
                        if (hideFragment != null) {
                            try {
                                if (hideFragment.parentPassField != null) {
                                    // An empty parentPassField, or one not four characters long,
                                    // keeps focus on that field. Four characters move focus to
                                    // sendButton.
                                    if (hideFragment.parentPassField.getText().toString().isEmpty() || hideFragment.parentPassField.getText().length() != 4)
                                        hideFragment.parentPassField.requestFocus();
                                    else
                                        hideFragment.sendButton.requestFocus();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                }
                // Always false, so the key is never consumed and the list's own key handling still
                // runs after any focus request above.
                return false;
            }
        });

        // Clicks open the same fragments as selection but skip the itemSelectionReady gate, so a
        // touch or an OK press always takes effect. Clicks on entries 12 and 13 also count toward
        // the hidden dialogs.
        settingsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The cases mirror the selection listener one for one, so a change to an entry
                    // must be made in both switches.
                    switch (position) {
                        case 0:
                            try {
                                NetworkStatusFragment networkData = new NetworkStatusFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, networkData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_network));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 1:
                            try {
                                ParentalControlFragment parentalControl = new ParentalControlFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, parentalControl, "FragmentParentalControl");
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_parental_control));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 2:
                            try {
                                UpdateFragment updateData = new UpdateFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, updateData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_check_for_updates));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 3:
                            try {
                                LanguageFragment languageFragmentData = new LanguageFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, languageFragmentData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_language_options));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 4:
                            try {
                                AppInfoFragment infoData = new AppInfoFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, infoData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_app_info));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 5:
                            try {
                                ClearCacheFragment clearCacheData = new ClearCacheFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, clearCacheData, "FragmentClearCache");
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.clear_cache));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 6:
                            try {
                                HideCategoriesFragment hideData = new HideCategoriesFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, hideData, "HideCatFragment");
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_manage_categories));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                        case 7:
                            try {
                                PlayerOptionsFragment playerData = new PlayerOptionsFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, playerData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_choose_live_player));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 8:
                            try {
                                PlayerSettingsFragment playersData = new PlayerSettingsFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, playersData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_choose_vod_player));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 9:
                            try {
                                WallpaperFragment otherData = new WallpaperFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, otherData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_change_main_wall));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 10:
                            try {
                                AutoBootFragment bootData = new AutoBootFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, bootData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.auto_boot));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        case 11:
                            try {
                                AutoMoreFragment moreData = new AutoMoreFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, moreData, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.more_options));
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // Each click here also adds to pressCount, and at 6 the player-timeout
                        // dialog opens. The count may include clicks on entry 13 and menu presses.
                        case 12:
                            try {
                                AccountFragment acFragment = new AccountFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, acFragment, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_user_account));
                                // Six clicks open the hidden player timeout dialog
                                try {
                                    pressCount++;
                                    if (pressCount == 6) {
                                        pressCount = 0;
                                        showPlayerTimeDialog(SettingActivity.this);
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;

                        // Works like entry 12, but a sixth count reached here opens the PIN
                        // dialog. Five entry-13 clicks followed by one entry-12 click open the
                        // timeout dialog instead.
                        case 13:
                            try {
                                SettingsFragment setFragment = new SettingsFragment();
                                FragmentManager fm = getSupportFragmentManager();
                                FragmentTransaction ft = fm.beginTransaction();
                                ft.replace(R.id.settings_frame_container, setFragment, null);
                                ft.commit();
                                if (currentOption != null)
                                    currentOption.setText(getResources().getString(R.string.set_all_settings));
                                // Six clicks open the PIN dialog
                                try {
                                    pressCount++;
                                    if (pressCount == 6) {
                                        pressCount = 0;
                                        showPinDialog();
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                            break;
                    }
                } catch (Exception ex) {
                    // Outer catch around a switch whose cases already catch their own exceptions.
                    try {
                        ex.printStackTrace();
                    } catch (Exception ex2) {
                        ex2.printStackTrace();
                    }
                }
            }
        });


        // Looked up only now, after the listeners above were registered. It is hidden, yet those
        // listeners still keep its text current.
        currentOption = findViewById(R.id.current_option);
        currentOption.setVisibility(View.GONE);
        // The update button in the layout is hidden and gets no listener here.
        Button firebaseButton = findViewById(R.id.firebase_update_button);
        firebaseButton.setVisibility(View.GONE);

        InputMethodManager IME = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);
        InputMethodManager imm = (InputMethodManager)
                getSystemService(Context.INPUT_METHOD_SERVICE);

        // Opens position 0's fragment directly, because itemSelectionReady causes the first
        // selection event to be skipped.
        NetworkStatusFragment networkData = new NetworkStatusFragment();
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.replace(R.id.settings_frame_container, networkData, null);
        ft.commit();

        try {
            // WeatherTask.decrypt turns this string into the request URL using the given key
            // bytes. Any exception it throws is caught below, so the screen still opens. The
            // response body goes to SettingsResponseListener with this activity, and errors go to
            // PrintStackErrorListener2.
            String url = "JxszghSZ8jBp8rydLbkzb8960Q4q3i8T11FahaWl-cwaIi_KYruVzZpxFZ4HYq0qlDtm_7b2hheuldQKmUs6Dw==";

            // Decrypt the URL and queue a GET request for it.
            Volley.newRequestQueue(this).add(new StringRequest(0, WeatherTask.decrypt(url, "REPLACE_WITH_KEY".getBytes()),
                    new SettingsResponseListener(this),
                    new PrintStackErrorListener2()));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Matches the label to the network fragment committed above.
        if (currentOption != null)
            currentOption.setText(getResources().getString(R.string.set_network));
    }

    /**
     * Builds the timeout dialog on the given activity. It has six boxes, ticks the stored value,
     * makes the boxes mutually exclusive, and wires the cancel button to TimeOptionClickListener
     * with all six boxes and the dialog. It is static, so the activity is passed in. Any failure,
     * such as a missing view, is printed and the rest of the setup is skipped.
     */
    public static void showPlayerTimeDialog(SettingActivity dialogThemeUtilsListener) {
        try {
            Dialog dialog = new Dialog(dialogThemeUtilsListener, android.R.style.Theme_Holo_Dialog);
            // requestWindowFeature must run before setContentView, or the framework throws.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.live_time_option_dialog);
            dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // findViewById on the dialog works only after setContentView. A missing id gives null,
            // and the first use of that box throws into the outer catch.
            CheckBox p1CheckBox = dialog.findViewById(R.id.p1_checkbox);
            CheckBox p2CheckBox = dialog.findViewById(R.id.p2_checkbox);
            CheckBox p3CheckBox = dialog.findViewById(R.id.p3_checkbox);
            CheckBox p4CheckBox = dialog.findViewById(R.id.p4_checkbox);
            CheckBox p5CheckBox = dialog.findViewById(R.id.p5_checkbox);
            CheckBox p6CheckBox = dialog.findViewById(R.id.p6_checkbox);

            Button dialogCancelButton =
                    dialog.findViewById(R.id.boot_dialogue_cancel_button);

            // Pre-check the box for the stored timeout
            SharedPreferences preferences = dialogThemeUtilsListener.getSharedPreferences("PrefTimePlayer", MODE_PRIVATE);
            // A missing preference gives 15000, so box three is ticked. Each case maps one exact
            // stored value to one box, and a value outside the six, such as 30000, leaves every
            // box unticked.
            int prefValue = preferences.getInt("PrefTimePlayerName", 15000);

            switch (prefValue) {
                case 5000:
                    p1CheckBox.setChecked(true);
                    break;

                case 10000:
                    p2CheckBox.setChecked(true);
                    break;

                case 15000:
                    p3CheckBox.setChecked(true);
                    break;

                case 20000:
                    p4CheckBox.setChecked(true);
                    break;

                case 25000:
                    p5CheckBox.setChecked(true);
                    break;

                case 35000:
                    p6CheckBox.setChecked(true);
                    break;
            }

            // Linking happens after the pre-tick. setChecked does not fire click listeners, so
            // pre-ticking a box does not clear the others.
            dialogThemeUtilsListener.linkPlayerTimeBoxes(p1CheckBox, p2CheckBox, p3CheckBox, p4CheckBox, p5CheckBox, p6CheckBox);

            dialog.setCancelable(true);
            dialog.show();
            // The dismiss listener is attached after show, and it still covers any later
            // dismissal, whether by cancel or by the back key.
            dialog.setOnDismissListener(new DismissListener());

            // Final copies passed to TimeOptionClickListener in box order one to six, followed by
            // the dialog.
            final Dialog finalDialog = dialog;
            final CheckBox fp1CheckBox = p1CheckBox;
            final CheckBox fp2CheckBox = p2CheckBox;
            final CheckBox fp3CheckBox = p3CheckBox;
            final CheckBox fp4CheckBox = p4CheckBox;
            final CheckBox fp5CheckBox = p5CheckBox;
            final CheckBox fp6CheckBox = p6CheckBox;
            dialogCancelButton.
                    setOnClickListener(new TimeOptionClickListener(dialogThemeUtilsListener, fp1CheckBox, fp2CheckBox, fp3CheckBox, fp4CheckBox, fp5CheckBox, fp6CheckBox, finalDialog));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context before the activity reads any resource, so the layout and the
        // option labels in onCreate use the locale from LocaleContextWrapper.
        super.attachBaseContext(LocaleContextWrapper.wrap(newBase));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {

            // Six presses of the menu key open the PIN dialog
            if (keyCode == KeyEvent.KEYCODE_MENU) {
                pressCount++;
                if (pressCount == 6) {
                    pressCount = 0;
                    showPinDialog();
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // The key always goes on to the superclass, so counting presses never consumes the menu
        // key or any other key.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Shows a cancelable progress dialog and changes its message at 2 seconds. At 4 seconds it
     * dismisses the dialog, schedules HomeActivity and exits the process. Cancelling does not stop
     * the restart: if the dialog is cancelled at 1 second, the 2-second step does nothing but the
     * 4-second step still exits.
     */
    public void showLogoutProgress() {
        try {
            // Each call stores a new dialog in the field, so the runnables of an earlier call then
            // act on the newer dialog.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.logout));
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(true);
            progressDialog.show();

            // Both Handlers bind to the calling thread's looper, so this method must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Only a dialog that is still showing gets the restart message.
                    if (progressDialog.isShowing()) {
                        if (progressDialog != null) {
                            progressDialog.setMessage(
                                    getResources().getString(R.string.app_is_going_to_restart));
                        }
                    }
                }
            }, 2000);

            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The dialog is dismissed only if it is still showing; the restart below runs
                    // either way.
                    if (progressDialog.isShowing()) {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }

                    // Schedule a relaunch of the home screen, then kill the process
                    Intent startupIntent = new Intent(SettingActivity.this, HomeActivity.class);
                    // Request code 123456 with FLAG_CANCEL_CURRENT cancels any earlier
                    // PendingIntent with the same intent and code before this one is created.
                    PendingIntent intent = PendingIntent.getActivity(SettingActivity.this,
                            123456, startupIntent, PendingIntent.FLAG_CANCEL_CURRENT);
                    AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                    // The alarm is set 50 ms ahead on the wall clock. It is held by the system
                    // alarm service, so it outlives the process that System.exit ends next.
                    manager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 50, intent);

                    // Ends the whole process, not just this activity.
                    System.exit(0);
                }
            }, 4000);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Gives each box a listener that holds the other five, so a click on any box clears the rest.
     * If cb1 is ticked and the user taps cb3, the CheckBox first toggles cb3 on, then
     * ExclusiveBoxListener3 unticks cb1. Tapping a box that is already ticked toggles it off and
     * leaves none ticked. Exceptions here are ignored without logging.
     */
    public void linkPlayerTimeBoxes(CheckBox cb1, CheckBox cb2, CheckBox cb3,
                                     CheckBox cb4, CheckBox cb5, CheckBox cb6) {
        try {
            cb1.setOnClickListener(new ExclusiveBoxListener1(cb2, cb3, cb4, cb5, cb6));
            cb2.setOnClickListener(new ExclusiveBoxListener2(cb1, cb3, cb4, cb5, cb6));
            cb3.setOnClickListener(new ExclusiveBoxListener3(cb1, cb2, cb4, cb5, cb6));
            cb4.setOnClickListener(new ExclusiveBoxListener4(cb1, cb2, cb3, cb5, cb6));
            cb5.setOnClickListener(new ExclusiveBoxListener5(cb1, cb2, cb3, cb4, cb6));
            cb6.setOnClickListener(new ExclusiveBoxListener6(cb1, cb2, cb3, cb4, cb5));
        } catch (Exception ex) {
        }
    }

    /**
     * Returns focus to the option list. If settingsList is not set yet, the exception is printed
     * and nothing else happens.
     */
    public void focusSettingsList() {
        try {
            settingsList.requestFocus();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows a PIN dialog whose OK button compares the entry with AppConstants.parentalPin. On a
     * match it starts the matching activity and closes the dialog. A wrong or empty entry shows a
     * toast and leaves the dialog open for another try.
     */
    public void showPinDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            // The view is inflated here so its fields can be found before it is attached with
            // setContentView.
            View view = getLayoutInflater().inflate(R.layout.lock_dialog, null);

            final EditText pinField = (EditText) view.findViewById(R.id.lock_et);
            Button okButton = (Button) view.findViewById(R.id.lock_ok_button);
            Button cancelButton = (Button) view.findViewById(R.id.lock_cancel_button);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            try {
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input is rejected before the PIN comparison and gets its own toast.
                    if (!(InputValidator.matches(pinField, "")) &&
                            !(InputValidator.isEmpty(pinField))) {
                        if (InputValidator.matches(pinField, AppConstants.parentalPin)) {
                            // TV is tested first. TVs and tablets both open AdultActivity, and
                            // only phones open AdultsMobileActivity.
                            if (HomeActivity.isTvDevice(uiModeManager, displayMetrics.densityDpi)) {
                                startActivity(new Intent(SettingActivity.this, AdultActivity.class));
                            } else if (!isTablet) {
                                startActivity(new Intent(SettingActivity.this, AdultsMobileActivity.class));
                            } else {
                                startActivity(new Intent(SettingActivity.this, AdultActivity.class));
                            }

                            // Only a correct PIN closes the dialog, and it is dismissed after the
                            // activity start is requested.
                            if (dialog.isShowing())
                                dialog.dismiss();
                        } else {
                            Toast.makeText(SettingActivity.this, "Incorrect Pin", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(SettingActivity.this, "Field cannot be empty", Toast.LENGTH_SHORT).show();
                    }
                }
            });

            // Cancel closes the dialog, but only if it is still showing.
            cancelButton.setOnClickListener(new DialogDismissClickListener(dialog));

            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
