/*
 * Runs the app's home launcher screen. It picks one of three layouts by device kind, wires the
 * tiles that open live TV, movies, series, catch-up, apps, settings and a speed test, and keeps a
 * clock, connection icon, MAC and activation code on screen. Movies and series open at once when
 * the static stores are filled; otherwise two chained POST requests (categories, then streams) go
 * through one shared Volley queue, with the form fields carried in requestParams. On start it
 * writes default preferences once, polls until a network is up and, while resumed, queues version,
 * public IP and contact requests. The speed-test path can download an APK, ask for storage and
 * install-source permission through request codes, and launch the installer. The resumed and
 * destroyed flags gate the repeating Handler tasks, and the receivers registered in onCreate are
 * released in onDestroy.
 */
package dallafen.frisian.istar;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;
import androidx.appcompat.app.AppCompatActivity;
import com.android.volley.AuthFailureError;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.target.CustomTarget;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.Response;

import app.handlers.AppConstants;
import app.handlers.BackgroundLoadListener;
import app.models.MovieItem2;
import app.models.SeriesItem;
import app.handlers.ChannelRepository;
import helpers.DecryptErrorListener;
import app.handlers.FocusZoomListener;
import app.handlers.HomeBottomFocusAnimListener;
import app.handlers.HomeErrorListener;
import app.handlers.HomeMoviesErrorListener;
import helpers.HomeFirstFocusAnimListener;
import app.handlers.HomeInfoResponseListener;
import app.handlers.HomeMidFocusAnimListener;
import app.handlers.HomeRequest;
import app.handlers.HomeSeriesResponseListener;
import app.handlers.HomeMoviesResponseListener;
import app.handlers.HomeTopFocusAnimListener;
import app.handlers.HomeWorkRunnable;
import app.handlers.LocaleContextWrapper;
import app.handlers.MacAddressList;
import helpers.MacStore;
import app.handlers.PendingUrlHolder;
import app.handlers.PublicIpRequestCallback;
import app.handlers.PublicIpResultCallback;
import app.handlers.StackTraceErrorListener;
import app.handlers.StackTraceLogErrorListener;
import helpers.VersionCheckErrorListener;
import app.handlers.VolleyErrorListener;

import util.LogHelper;
import util.LogUtil;

import models.MovieItem;
import models.SeriesCategory;

import app.storage.CategoryDatabase;
import app.storage.SecondaryHolder;
import app.storage.SingletonHolder;

import utils.NetworkUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.json.JSONArray;

import dallafen.frisian.istar.M3uVod.M3uMoviesActivity;
import dallafen.frisian.istar.M3uVod.M3uMoviesMobileActivity;
import dallafen.frisian.istar.M3uVod.M3uTvSeriesActivity;
import dallafen.frisian.istar.M3uVod.M3uTvSeriesMobileActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxExoNormalTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxExoTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxIjkNormalTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxIjkTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxVlcNormalTvPlayerActivity;
import dallafen.frisian.istar.LiveTv.M3uTvBoxVlcTvPlayerActivity;
import dallafen.frisian.istar.OldLiveTv.ONExoTvPlayerActivity;

/**
 * This instance is the click listener for every home tile and the WeatherCallback target, and it
 * is handed to many listener and request classes as their link back to the home screen.
 */
public class HomeActivity extends AppCompatActivity implements WeatherTask.WeatherCallback, View.OnClickListener {
	
	public LinearLayout appsLayout;
	public LinearLayout tvLayout;
	public LinearLayout moviesLayout;
	public LinearLayout seriesLayout;
	public LinearLayout settingsLayout;
	/**
	 * Form fields for the next API POST. openMovies, openSeries and the category response handlers
	 * replace the whole map, and the category requests' getParams copies it when Volley builds the
	 * body, so the action present at that moment is the one posted.
	 */
	public HashMap<String, String> requestParams;
	public TextView connectingMsg;
	public Thread worker;
	/**
	 * Holds the first MAC address with colons removed, shown in the mac_id view; it stays empty
	 * when no address can be read.
	 */
	public String macId = "";
	/**
	 * Downloaded when permission request 4123 is granted; nothing in this class assigns it, so it
	 * keeps its initial value unless other code sets it.
	 */
	public String apkUrl = "";
	/**
	 * Set by openSpeedtest just before asking for storage permission with code 4212, then
	 * downloaded once that request is granted.
	 */
	public String apkUrlAlt = "";
	/**
	 * Read from a bool resource in onCreate. When isTvDevice is false, a tablet gets the
	 * large-screen layout and screens, and anything else gets the mobile ones.
	 */
	public boolean isTablet;
  	public TextView timeText;
  	public TextView dateText;
  	public ImageView connectionIcon;
	public TextView cityText;
	public TextView maxTempText;
	public TextView minTempText;
	public TextView weatherConditionText;
	public ImageView weatherIcon;
	/**
	 * Filled in onCreate; every open method passes its densityDpi to isTvDevice, so those methods
	 * need onCreate to have run first.
	 */
	public DisplayMetrics displayMetrics;
	public LinearLayout speedtestLayout;
	public RelativeLayout topRelativeLayout;
	/**
	 * True from onCreate or onResume until onPause; startupRunnable queues its network requests
	 * only while this is true.
	 */
	public boolean resumed;
	/**
	 * Static, so the size read by the most recently created instance in onCreate is the one every
	 * reader sees.
	 */
	public static int screenWidth;
	public static int screenHeight;

	/**
	 * Each tile branch has its own try block, so a failure in one only prints a stack trace and
	 * never escapes the click handler. Most branches set the loading text before acting.
	 */
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
				case R.id.tv_layout:
					try {
						showLoading(getResources().getString(R.string.loading_please_wait));
						// With no connected network a toast shows and no screen opens, but the
						// loading text set just above stays on screen.
						if (isNetworkConnected(getApplication())) {
							openTvChannels();
						}
						else {
							Toast.makeText(this,
									getResources().getString(R.string.make_sure_you_are_connected_to_network), Toast.LENGTH_LONG).show();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.movies_layout:
					try {
						showLoading(getResources().getString(R.string.loading_please_wait));
						// Both credentials null means the playlist source; if either one is set,
						// the API path is used, and it may need a network fetch before anything
						// opens.
						if (AppConstants.username == null && AppConstants.password == null) {
							openM3uMovies();
						} else {
							openMovies();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.series_layout:
					try {
						showLoading(getResources().getString(R.string.loading_please_wait));
						if (AppConstants.username == null && AppConstants.password == null) {
							openM3uSeries();
						} else {
							openSeries();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.apps_layout:
					try {
						Intent appActivityIntent = new Intent(this, AppListActivity.class);
						// Request code 0 has no branch of its own in onActivityResult.
						startActivityForResult(appActivityIntent, 0);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.speedtest_llayout:
					try {
						openSpeedtest(AppConstants.speedtestUrl);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.settings_layout:
					try {
						showLoading(getResources().getString(R.string.loading_please_wait));
						Intent settingsActivityIntent = new Intent(this, SettingActivity.class);
						// Code 7777 makes onActivityResult reload the background when settings
						// returns, so a background changed there shows at once.
						startActivityForResult(settingsActivityIntent, 7777);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.playlist_layout:
					try {
						showLoading(getResources().getString(R.string.loading_please_wait));
						// The playlist tile only updates the loading text and hides the connecting
						// indicator; it opens no screen.
						hideConnecting();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case R.id.catchup_layout:
					try {
						showLoading(getResources().getString(R.string.loading_please_wait));
						Intent catchUpTv = new Intent(this, CatchUpTvActivity.class);
						startActivity(catchUpTv);
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides the indicator that openMovies and openSeries show during a fetch; the category error
	 * and parse paths call it so the indicator does not stay up after a failure.
	 */
	public final void hideConnecting() {
		try {
			findViewById(R.id.connecting_indicator).setVisibility(View.GONE);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A hint such as "Please wait" appears as "Please wait...." between two fixed runs of spaces.
	 * When the layout has no connecting_msg view, nothing happens.
	 */
	public final void showLoading(String hintText) {
		try {
			if (this.connectingMsg != null) {
				connectingMsg.setText("                   " + hintText + "....              ");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * A TV in TV mode at 213 or 320 dpi gets M3uMoviesActivity, a tablet gets the same class, and
	 * any other device gets the mobile screen. The early return in the phone branch only skips the
	 * shared start call at the end; the same shape repeats in the other open methods.
	 */
	public final void openM3uMovies() {
		try {
			Intent intent;
			if (isTvDevice((UiModeManager) getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi)) {
				intent = new Intent(this, M3uMoviesActivity.class);
			}
			else {
				if (!isTablet) {
					intent = new Intent(HomeActivity.this, M3uMoviesMobileActivity.class);
					startActivity(intent);
					return;
				}
				intent = new Intent(this, M3uMoviesActivity.class);
			}
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Follows the same device routing as openM3uMovies, with the series screens in place of the
	 * movie screens.
	 */
	public final void openM3uSeries() {
		try {
			Intent m3uSeries;
			if (isTvDevice((UiModeManager) getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi)) {
				m3uSeries = new Intent(HomeActivity.this, M3uTvSeriesActivity.class);
			}
			else {
				if (!isTablet) {
					m3uSeries = new Intent(HomeActivity.this, M3uTvSeriesMobileActivity.class);
					startActivity(m3uSeries);
					return;
				}
				m3uSeries = new Intent(this, M3uTvSeriesActivity.class);
			}
			startActivity(m3uSeries);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Leaves the class choice to liveScreen, passing true for a TV device or tablet and false for
	 * a phone.
	 */
	public final void openTvChannels() {
		try {
			Intent live;
			if (isTvDevice((UiModeManager) getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi)) {
				live = new Intent(this, liveScreen(true));

			} else{
				if (!isTablet) {
					live = new Intent(this, liveScreen(false));
					startActivity(live);
					return;
				}
				live = new Intent(this, liveScreen(true));
			}
			startActivity(live);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * The live screen that the Settings choices select (PlayerOptionsFragment): the engine in
	 * liveplayerPreferences1/liveappplayer1 and the style in LiveScreenPreferences/Livemainscreen,
	 * for the source (M3U when no credentials are set) and the device (tvBox: TV box or tablet).
	 * Xtream on a TV box has only Exo screens; a phone has no VLC screen and opens the IJK one.
	 */
	public final Class<?> liveScreen(boolean tvBox) {
		// Example: on a phone with engine "liveijkplayer1", the call returns
		// IjkMobileTvSectionActivity; the stored screen style has no effect on phones.
		String engine = getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE).getString("liveappplayer1", "liveexoplayer1");
		boolean normal = getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE).getString("Livemainscreen", "Livescreennormal").equals("Livescreennormal");
		if (!tvBox) {
			return engine.equals("liveexoplayer1") ? ExoMobileChannelsActivity.class : IjkMobileTvSectionActivity.class;
		}
		// When any credential is set the engine setting is ignored. Example: credentials set and
		// the style not "Livescreennormal" gives ONExoTvPlayerActivity.
		if (AppConstants.username != null || AppConstants.password != null) {
			return normal ? TvBoxExoNormalTvPlayerActivity.class : ONExoTvPlayerActivity.class;
		}
		if (engine.equals("liveexoplayer1")) {
			return normal ? M3uTvBoxExoNormalTvPlayerActivity.class : M3uTvBoxExoTvPlayerActivity.class;
		}
		if (engine.equals("liveijkplayer1")) {
			return normal ? M3uTvBoxIjkNormalTvPlayerActivity.class : M3uTvBoxIjkTvPlayerActivity.class;
		}
		// Any stored engine value other than the Exo and IJK ones ends here, for example a value
		// left by an older settings choice.
		return normal ? M3uTvBoxVlcNormalTvPlayerActivity.class : M3uTvBoxVlcTvPlayerActivity.class;
	}
	/**
	 * Created lazily on first use and kept for the life of the process. The accessor is
	 * synchronized so that two threads cannot each build a queue.
	 */
	private static RequestQueue sharedQueue;
	/** The app's one request queue for work that outlives a screen, on the application context. */
	public static synchronized RequestQueue sharedRequestQueue(Context context) {
		if (sharedQueue == null) {
			sharedQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return sharedQueue;
	}
	/**
	 * Queues a JSON request to url. The response goes to HomeLocationResponseListener with this
	 * activity, and errors go to StackTraceLogErrorListener.
	 */
	public static void requestUrl(HomeActivity homeActivity, String url) {
		JsonObjectRequest jsObjRequest = new JsonObjectRequest(url,
				new HomeLocationResponseListener(homeActivity), new StackTraceLogErrorListener());
		sharedRequestQueue(homeActivity).add(jsObjRequest);
	}
	/**
	 * Opens a screen directly only when both the category list and the item map already hold data.
	 * Otherwise it shows the connecting indicator and starts the chain fetchVodCategories, then
	 * fetchVodStreams.
	 */
	public final void openMovies() {
		try {
			if (!ChannelRepository.vodCategoryList.isEmpty() && !MovieItem2.itemsById.isEmpty()) {
				Intent vodActivity;
				if (isTvDevice((UiModeManager) getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi)) {
					vodActivity = new Intent(this, MoviesOneActivity.class);
				}
				else {
					if (!isTablet) {
						vodActivity = new Intent(HomeActivity.this, MoviesMobileActivity.class);
						startActivity(vodActivity);
						return;
					}
					vodActivity = new Intent(this, MoviesOneActivity.class);
				}
				startActivity(vodActivity);
				return;
			}
			try {
				findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The map is rebuilt before the fetch, so the clear on the new map changes nothing;
			// "action" tells the API which list to return.
			this.requestParams = new HashMap<>();
			requestParams.clear();
			requestParams.put("username", AppConstants.username);
			requestParams.put("password", AppConstants.password);
			requestParams.put("action", "get_vod_categories");
			fetchVodCategories();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Mirrors openMovies for series: it checks seriesCategories and SeriesItem.byId, then chains
	 * get_series_categories and get_series.
	 */
	public final void openSeries() {
		try {
			if (!ChannelRepository.seriesCategories.isEmpty() && !SeriesItem.byId.isEmpty()) {
				Intent seriesActivity;
				if (isTvDevice((UiModeManager) getSystemService(Context.UI_MODE_SERVICE), displayMetrics.densityDpi)) {
					seriesActivity = new Intent(this, TvSeriesOneActivity.class);
				}
				else {
					if (!isTablet) {
						seriesActivity = new Intent(HomeActivity.this, TvSeriesMobileActivity.class);
						startActivity(seriesActivity);
						return;
					}
					seriesActivity = new Intent(this, TvSeriesOneActivity.class);
				}
				startActivity(seriesActivity);
				return;
			}
			try {
				findViewById(R.id.connecting_indicator).setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			this.requestParams = new HashMap<>();
			requestParams.clear();
			requestParams.put("username", AppConstants.username);
			requestParams.put("password", AppConstants.password);
			requestParams.put("action", "get_series_categories");
			fetchSeriesCategories();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	// Launches an installed speed test app, or downloads it when none is present.
	public final void openSpeedtest(String url) {
		// Lists every launcher activity, then takes the first whose package name starts with the
		// speed test prefix; a later match is never used.
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List pkgAppsList = getPackageManager().queryIntentActivities(mainIntent, 0);
		ResolveInfo resolveInfo = new ResolveInfo();
		int i = 0;
		resolveInfo = null;
		while (i < pkgAppsList.size()) {
			ResolveInfo resolveInfo1 = (ResolveInfo) pkgAppsList.get(i);
			if (resolveInfo1.activityInfo.packageName.startsWith("com.netflix.Speedtest")) {
				resolveInfo = resolveInfo1;
				break;
			}
			i++;
		}
		if (resolveInfo != null) {
			// Starts the found app through its package launch intent; request code 0 gets no
			// special result handling.
			startActivityForResult(this.getPackageManager().getLaunchIntentForPackage(resolveInfo.activityInfo.packageName), 0);
		} else{
			try {
				// Without storage permission on API 23 or later, the URL is saved in apkUrlAlt and
				// the answer comes back to onRequestPermissionsResult as code 4212. Below API 23,
				// a failed check starts nothing.
				if (hasStoragePermission()) {
					downloadTask = new DownloadApkTask(this);
					downloadTask.execute(new String[]{url});
				} else {
					String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
					if (Build.VERSION.SDK_INT >= 23) {
						apkUrlAlt = url;
						requestPermissions(permissions, 4212);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return;
	}
	public String downloadDir = "";
	public DownloadApkTask downloadTask = null;
	/**
	 * 0 is PackageManager.PERMISSION_GRANTED. The loop stops at the first permission not granted,
	 * so with the one entry here the result is just that permission's state.
	 */
	public final boolean hasStoragePermission() {
		String[] permissions = new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"};
		boolean hasAllPermissions = true;
		int i = 0;
		while (i < permissions.length) {
			String permission = permissions[i];
			if (this.checkCallingOrSelfPermission(permission) != 0) {
				hasAllPermissions = false;
				break;
			}
			++i;
		}
		return hasAllPermissions;
	}
	/**
	 * An empty grantResults, as when the dialog is dismissed, counts as a denial. The toast shows
	 * only while the system would still show a rationale, i.e. while the user has not asked not to
	 * be asked again.
	 */
	@Override
	@TargetApi(23)
	public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == 1192 && (grantResults.length <= 0 || grantResults[0] != 0)) {
			if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
				Toast.makeText(this, getResources().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
			}
		}
		if (requestCode == 4123) {
			if (grantResults.length <= 0 || grantResults[0] != 0) {
				if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
					Toast.makeText(this, getResources().getString(R.string.oops_you_denied_permission), Toast.LENGTH_SHORT).show();
				}
			} else {
				// Code 4123 granted: downloads apkUrl with a fresh task stored in downloadTask,
				// which the dialog's Cancel button reads.
				this.downloadTask = new DownloadApkTask(this);
				this.downloadTask.execute(new String[]{this.apkUrl});
			}
		}
		if (requestCode == 4212) {
			if (grantResults.length <= 0 || grantResults[0] != 0) {
				if (Build.VERSION.SDK_INT >= 23 && shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
					Toast.makeText(this, "Oops you just denied the permission", Toast.LENGTH_SHORT).show();
					return;
				}
				return;
			}
			// Code 4212 granted: downloads the URL that openSpeedtest saved in apkUrlAlt.
			this.downloadTask = new DownloadApkTask(this);
			this.downloadTask.execute(new String[]{this.apkUrlAlt});
		}
	}
	/**
	 * Downloads one URL to app.apk in the app's external downloads folder, with a horizontal
	 * progress dialog, and starts the install unless cancelled. doInBackground returns the folder
	 * on success, "shut" when the server sends no length, and null on any exception; onPostExecute
	 * treats every result but the folder as a failure.
	 */
	public final class DownloadApkTask extends AsyncTask<String, String, String> {
		public ProgressDialog progressDialog;
		public Context context;

		@Override
		public final void onPreExecute() {
			// Built on the context given to the constructor. Style 1 is the horizontal bar, and
			// the max of 100 matches the percent values sent through publishProgress.
			this.progressDialog = new ProgressDialog(this.context);
			this.progressDialog.setMessage(HomeActivity.this.getResources().getString(R.string.downloading_application));
			this.progressDialog.setIndeterminate(false);
			this.progressDialog.setProgressStyle(1);
			this.progressDialog.setMax(100);
			this.progressDialog.setCancelable(false);
			// -2 is the negative button. Cancel stops the task through the activity's downloadTask
			// field, which every caller assigns just before execute, so the field refers to this
			// task.
			this.progressDialog.setButton(-2, HomeActivity.this.getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public final void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					HomeActivity.this.downloadTask.cancel(true);
				}
			});
			// A failure to show the dialog is swallowed, so the download still runs without a
			// visible bar.
			try {
				this.progressDialog.show();

			} catch (Exception e) {
			}
			super.onPreExecute();
		}

		@Override
		public final void onProgressUpdate(String... progress) {
			// Progress arrives as a decimal string percent and is parsed back to an int for the
			// bar.
			this.progressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		public final String doInBackground(String... strArr) {
			try {
				try {
					HttpURLConnection conexion = (HttpURLConnection) new URL(strArr[0]).openConnection();
					conexion.setRequestMethod("GET");
					conexion.connect();
					// getContentLength returns -1 when the server gives no length; then nothing is
					// written and "shut" is returned, which onPostExecute reports as a failure.
					int lenghtOfFile = conexion.getContentLength();
					if (lenghtOfFile != -1) {
						HomeActivity homeActivity = HomeActivity.this;
						// Stored on the activity so installDownloadedApk can find the file; the
						// trailing "/" lets that method append "app.apk" directly.
						homeActivity.downloadDir = homeActivity.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/";
						Log.d("app Path", HomeActivity.this.downloadDir);
						File apkStorage = new File(HomeActivity.this.downloadDir);
						apkStorage.mkdirs();
						File outputFile = new File(apkStorage, "app.apk");
						// Any earlier download at the same path is removed before the new one is
						// written.
						if (outputFile.exists()) {
							outputFile.delete();
						}
						FileOutputStream fos = new FileOutputStream(outputFile);
						InputStream is = null;
						try {
							is = conexion.getInputStream();
							byte[] buffer = new byte[1024];
							long total = 0;
							while (true) {
								int read = is.read(buffer);
								if (read != -1) {
									// Cancellation is checked once per chunk of up to 1024 bytes.
									// A cancelled run leaves a partial file and skips the install
									// below.
									if (isCancelled()) {
										break;
									}
									total += (long) read;
									// Example: with a length of 2,048,000 and 1,024,000 bytes
									// read, 100L * 1024000 / 2048000 gives 50. The long math keeps
									// 100 times a large total from overflowing an int.
									publishProgress(new String[]{"" + (int) (100L * total / lenghtOfFile)});
									fos.write(buffer, 0, read);
								} else {
									break;
								}
							}
						} finally {
							fos.close();
							if (is != null) {
								is.close();
							}
						}
						if (!isCancelled()) {
							// The install starts only for a finished, uncancelled download.
							HomeActivity.this.installDownloadedApk();
						}
						return HomeActivity.this.downloadDir;
					}
					return "shut";
				} catch (Exception e) {
					return null;
				}
			} catch (Exception e2) {
				return null;
			}
		}

		@Override
		public final void onCancelled() {
			super.onCancelled();
			try {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d("AppDebug", LogHelper.builder("exception in oncancelled of asynk ").append(e.getLocalizedMessage()).toString());
			}
		}

		@Override
		public final void onPostExecute(String string) {
			try {
				if (this.progressDialog.isShowing()) {
					this.progressDialog.dismiss();
				}
			} catch (Exception e) {
				Log.d("AppDebug", LogHelper.builder("Exception in on post execute . ").append(e.getLocalizedMessage()).toString());
			}
			// The server-length case ("shut"), an exception (null), an empty string and the
			// literal text "null" all show the same cannot-download toast.
			if (string == null || string.equalsIgnoreCase("null") || string.isEmpty() || string.equals("shut")) {
				Toast.makeText(this.context, HomeActivity.this.getResources().getString(R.string.sorry_app_cannot_download_at_moment), Toast.LENGTH_SHORT).show();
			}
		}

		public DownloadApkTask(Context context) {
			this.context = context;
		}
	}
	/**
	 * Posts HomeWorkRunnable to the UI thread, so this runnable can be run from any thread.
	 */
	public final class UiThreadRunner implements Runnable {
		@Override
		public final void run() {
			try {
				HomeActivity.this.runOnUiThread(new HomeWorkRunnable(HomeActivity.this));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Installs the APK at downloadDir + "app.apk", choosing the URI form by API level. Any
	 * exception is caught and only its message is logged.
	 */
	public final void installDownloadedApk() {
		try {
			Log.d("HomeActivity", "installApkProgramatically: " + this.downloadDir);
			// Opens this package's install-unknown-apps settings page; it is used only on API 26
			// or later when install permission is missing, and onActivityResult code 79 then
			// retries this method.
			Intent intent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES")
					.setData(Uri.parse(String.format("package:%s", new Object[]{getPackageName()})));
			Uri uri;
			if (Build.VERSION.SDK_INT >= 26) {
				Log.d("HomeActivity", "installApkProgramatically: called0");
				if (!getPackageManager().canRequestPackageInstalls()) {
					Log.d("HomeActivity", "installApkProgramatically: called1");
					startActivityForResult(intent, 79);
					return;
				} else {
					Log.d("HomeActivity", "installApkProgramatically: called2");
					// The authority "<package>.provider" must match a FileProvider declared for
					// the app, otherwise getUriForFile throws IllegalArgumentException, which
					// lands in the catch below.
					uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", new File(this.downloadDir + "app.apk"));
					Intent install = new Intent("android.intent.action.VIEW", uri);
					install.putExtra("android.intent.extra.NOT_UNKNOWN_SOURCE", true);
					install.setDataAndType(uri, "application/vnd.android.package-archive");
					// CLEAR_TASK works only together with NEW_TASK, and the read grant lets the
					// installer open the content URI.
					install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
					startActivityForResult(install, 0);
					return;
				}
			}
			Intent install2;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				install2 = new Intent("android.intent.action.VIEW");
				install2.setDataAndType(FileProvider.getUriForFile(this, "dallafen.frisian.istar.provider",
						new File(this.downloadDir + "app.apk")), "application/vnd.android.package-archive");
				install2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				install2.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				startActivityForResult(install2, 0);
				return;
			}
			// Below API 24 a plain file URI is accepted.
			uri = Uri.fromFile(new File(this.downloadDir, "app.apk"));
			install2 = new Intent("android.intent.action.VIEW");
			install2.setDataAndType(uri, "application/vnd.android.package-archive");
			install2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivityForResult(install2, 0);
		} catch (Exception e) {
			Log.i("HomeActivity", LogHelper.builder("").append(e.getMessage()).toString());
		}
	}

	/**
	 * Logs the key code and then leaves handling to the default implementation.
	 */
	@Override
	public final boolean onKeyDown(int key, KeyEvent keyEvent) {
		Log.d("HomeActivity", "onKeyDown: " + key);
		return super.onKeyDown(key, keyEvent);
	}
	/**
	 * The context is wrapped before super, so every resource lookup in this activity goes through
	 * the wrapped context.
	 */
	@Override
	public final void attachBaseContext(Context context) {
		super.attachBaseContext(LocaleContextWrapper.wrap(context));
	}
	/**
	 * Setup order matters: requestWindowFeature must come before setContentView, and the device
	 * checks must come before the layout choice. Views are then bound, defaults written, repeating
	 * tasks posted and receivers registered.
	 */
	@Override
	public final void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// isTablet and the display metrics are read first because the layout choice below depends
		// on both.
		isTablet = getResources().getBoolean(R.bool.isTablet);
		displayMetrics = new DisplayMetrics();
		Log.d("HomeActivity", LogUtil.readMetrics(getWindowManager().getDefaultDisplay(), displayMetrics, "onCreate: ")
				.append(isTablet).append(" ").append(displayMetrics.densityDpi).append(" ").append(displayMetrics.density)
				.append(" ").append(displayMetrics.widthPixels).append(" ").append(displayMetrics.heightPixels).toString());
		if (isTvDevice((UiModeManager) getSystemService(UI_MODE_SERVICE), displayMetrics.densityDpi)) {
			setContentView(R.layout.activity_newhome_androidtv);
		}else{
			if (isTablet) {
				setContentView(R.layout.activity_newhome);
			} else {
				setContentView(R.layout.activity_mobile_newhome);
			}
		}
		// These views must exist in all three layouts; a missing tile would make the
		// setOnClickListener calls below throw.
		connectingMsg = (TextView) findViewById(R.id.connecting_msg);
		tvLayout = (LinearLayout) findViewById(R.id.tv_layout);
		moviesLayout = (LinearLayout) findViewById(R.id.movies_layout);
		seriesLayout = (LinearLayout) findViewById(R.id.series_layout);
		appsLayout = (LinearLayout) findViewById(R.id.apps_layout);
		settingsLayout = (LinearLayout) findViewById(R.id.settings_layout);
		tvLayout.setOnClickListener(this);
		moviesLayout.setOnClickListener(this);
		seriesLayout.setOnClickListener(this);
		appsLayout.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		findViewById(R.id.catchup_layout).setOnClickListener(this);
		try {
			// Makes left from the first tile go to settings and right from settings go back to the
			// first tile, so D-pad focus wraps around the row.
			tvLayout.setNextFocusLeftId(R.id.settings_layout);
			settingsLayout.setNextFocusRightId(R.id.tv_layout);
			tvLayout.setOnFocusChangeListener(new HomeFirstFocusAnimListener(this));
			moviesLayout.setOnFocusChangeListener(new FocusZoomListener(this));
			seriesLayout.setOnFocusChangeListener(new HomeTopFocusAnimListener(this));
			appsLayout.setOnFocusChangeListener(new HomeMidFocusAnimListener(this));
			settingsLayout.setOnFocusChangeListener(new HomeBottomFocusAnimListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvLayout.requestFocus();
		weatherIcon = (ImageView) findViewById(R.id.weather_icon2);
		cityText = (TextView) findViewById(R.id.city2);
		maxTempText = (TextView) findViewById(R.id.max_weather_temp2);
		minTempText = (TextView) findViewById(R.id.min_weather_temp2);
		weatherConditionText = (TextView) findViewById(R.id.weather_con2);
		timeText = (TextView) findViewById(R.id.showtime);
		dateText = (TextView) findViewById(R.id.showdate);
		connectionIcon = (ImageView) findViewById(R.id.connection_icon);
		// "wifi" and "eth" pick their icons; any other connection type shows the no-network icon.
		String connectionType = NetworkUtils.getConnectionType(this);
		if (connectionType.equalsIgnoreCase("wifi")) {
			this.connectionIcon.setImageResource(R.drawable.wifi_net);
		} else if (connectionType.equalsIgnoreCase("eth")) {
			this.connectionIcon.setImageResource(R.drawable.ethernet_net);
		} else {
			this.connectionIcon.setImageResource(R.drawable.nonetwork);
		}
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.net.wifi.STATE_CHANGE");
		intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		// Registered here and unregistered in onDestroy; connectionReceiver refreshes the same
		// icon on network changes.
		registerReceiver(this.connectionReceiver, intentFilter);
		Calendar c = Calendar.getInstance();
		// 12-hour time with AM/PM, for example "03:07 PM".
		DateFormat df = new SimpleDateFormat("hh:mm a");
		DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
		timeText.setText(df.format(c.getTime()));
		dateText.setText(dateFormat.format(c.getTime()));
		// clockRunnable first runs after 20 seconds and then reposts itself, so the clock can lag
		// the real time by up to 20 seconds.
		new Handler().postDelayed(clockRunnable, 20000);
		try {
			String currentTime = new SimpleDateFormat("HH : mm").format(Calendar.getInstance().getTime());
			String currentDate = new SimpleDateFormat("dd - MM - yyyy").format(Calendar.getInstance().getTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
		speedtestLayout = (LinearLayout) findViewById(R.id.speedtest_llayout);
		speedtestLayout.setOnClickListener(this);
		// The speed test tile starts hidden and appears one second later through the posted
		// runnable.
		speedtestLayout.setVisibility(View.GONE);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				speedtestLayout.setVisibility(View.VISIBLE);
			}
		}, 1000);
		resumed = true;
		try {
			this.topRelativeLayout = (RelativeLayout) findViewById(R.id.top_relative_layout);
			SharedPreferences backgroundPreferences = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
			String backgroundIs = backgroundPreferences.getString("newbackgroundis", "back117");
			// getIdentifier returns 0 when no drawable has the stored name; the default name is
			// used when the key is unset.
			int resID_background = getResources().getIdentifier(backgroundIs , "drawable", getPackageName());
			loadBackground(resID_background);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			// The version name is needed later, because startupRunnable appends it to the version
			// check URL.
			AppConstants.versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// Tablets keep the screen on, go fullscreen and hide the action bar and system bars; other
		// devices only go fullscreen and keep the screen on.
		if (isTablet) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().getDecorView().setSystemUiVisibility(8);
			ActionBar theActionBar = getActionBar();
			if (theActionBar != null) {
				theActionBar.hide();
			}
			HomeActivity.hideSystemUi(this);
		} else {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		// First launch: write the default settings once.
		SharedPreferences interfacePref = getSharedPreferences("home_prefs_2202", Context.MODE_PRIVATE);
		String interfacevalue = interfacePref.getString("home_pref_2202_11", "");
		// When the marker already holds "good" nothing is written; otherwise every default below
		// is committed and the marker is set, so this block runs on one launch only.
		if (interfacevalue.equals("good")) {
		} else {
			SharedPreferences sharedPreferences = getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sharedPreferences.edit();
			editor.putString("ltt_key", "ltt_set_normal");
			editor.commit();
			SharedPreferences setAutoBootOption = getSharedPreferences("setautobootoption", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor1 = setAutoBootOption.edit();
			editor1.putString("currentbootornot", "setno");
			editor1.commit();
			SharedPreferences sortContentPreferences = getSharedPreferences("sortContentPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor3 = sortContentPreferences.edit();
			editor3.putString("contenttype", "loadonruntime");
			editor3.commit();
			SharedPreferences sharedPreferences5 = getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor5 = sharedPreferences5.edit();
			editor5.putString("Livemainscreen", "Livescreennormal");
			editor5.commit();
			SharedPreferences sharedPreferences6 = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor7 = sharedPreferences6.edit();
			editor7.putString("stbmodelis", "mag250");
			editor7.commit();
			SharedPreferences stbhwPreferences = getSharedPreferences("StbHwPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor8 = stbhwPreferences.edit();
			editor8.putString("stbhwis", "hw17");
			editor8.commit();
			SharedPreferences livetvPreferences = getSharedPreferences("livetvPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor9 = livetvPreferences.edit();
			editor9.putString("tvlivestyle", "tvsmartstyle");
			editor9.commit();
			SharedPreferences vodPreferences3 = getSharedPreferences("vodPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor15 = vodPreferences3.edit();
			editor15.putString("vodstyle", "gridstyle");
			editor15.commit();
			SharedPreferences liveplayerPreferences2 = getSharedPreferences("liveplayerPreferences1", Context.MODE_PRIVATE);
			SharedPreferences.Editor editorliveplayer2 = liveplayerPreferences2.edit();
			editorliveplayer2.putString("liveappplayer1", "liveexoplayer1");
			editorliveplayer2.commit();
			SharedPreferences playerPreferences = getSharedPreferences("playerPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor16 = playerPreferences.edit();
			editor16.putString("appplayer", "vodexoplayer");
			editor16.commit();
			SharedPreferences sharedPreferences2 = getSharedPreferences("Preferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = sharedPreferences2.edit();
			// This is the default parental PIN, which is read back into AppConstants.parentalPin
			// further down.
			editor2.putString("portalpass", "1990");
			editor2.commit();
			SharedPreferences interfacePref2 = getSharedPreferences("home_prefs_2202", Context.MODE_PRIVATE);
			SharedPreferences.Editor interfaceedit = interfacePref2.edit();
			interfaceedit.putString("home_pref_2202_11", "good");
			interfaceedit.commit();
			SharedPreferences MainScreenPreferences = getSharedPreferences("MainScreenPreferences", Context.MODE_PRIVATE);
			SharedPreferences.Editor editorMainScreenPreferences = MainScreenPreferences.edit();
			editorMainScreenPreferences.putString("stbmainscreen", "stbmainscreenitalic");
			editorMainScreenPreferences.commit();
		}
		try {
			// A separate marker from the block above, so installs already marked there still get
			// these defaults once. Its marker is written last, so an exception before it makes the
			// block run again on the next launch.
			SharedPreferences iboPref = getSharedPreferences("IboPrefs_2202", Context.MODE_PRIVATE);
			if (!iboPref.getString("ibo_pref_name_2204_6", "").equalsIgnoreCase("good")) {
				SharedPreferences sharedPreferences = getSharedPreferences("ltt_pref_file", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPreferences.edit();
				editor.putString("ltt_key", "ltt_set_normal");
				editor.commit();
				SharedPreferences sortPref = getSharedPreferences("stb_sort_Pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor sortedit = sortPref.edit();
				sortedit.putString("stb_sort_Pref_name", "stb_sort_latest");
				sortedit.commit();
				SharedPreferences seriessortPref = getSharedPreferences("stb_series_sort_Pref", Context.MODE_PRIVATE);
				SharedPreferences.Editor seriessortedit = seriessortPref.edit();
				seriessortedit.putString("stb_series_sort_Pref_name", "stb_series_sort_latest");
				seriessortedit.commit();
				SharedPreferences epgPref = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor epgEdit = epgPref.edit();
				epgEdit.putString("more_options_manage_epg", "no");
				epgEdit.commit();
				SharedPreferences sharedPreferences6 = getSharedPreferences("LiveScreenPreferences", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor7 = sharedPreferences6.edit();
				editor7.putString("Livemainscreen", "Livescreennormal");
				editor7.commit();
				SharedPreferences backgroundPreferences = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor1 = backgroundPreferences.edit();
				editor1.putString("newbackgroundis", "back117");
				editor1.commit();

				SharedPreferences.Editor iboedit = iboPref.edit();
				iboedit.putString("ibo_pref_name_2204_6", "good");
				iboedit.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The selected index is reset to -1 each time the home screen is created.
		AppConstants.selectedIndex = -1;
		// Cleared so that startupRunnable and clockRunnable keep reposting for this instance until
		// onDestroy sets it.
		destroyed = false;
		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		screenWidth = windowManager.getDefaultDisplay().getWidth();

		try {
			// Example: "AA:BB:CC:DD:EE:FF" is shown as "AABBCCDDEEFF" and stored in MacStore as
			// "AA%3ABB%3ACC%3ADD%3AEE%3AFF", the percent-encoded colon. With an empty address list
			// the index throws, the catch runs and macId stays empty.
			String[] macId = MacAddressList.getAddresses();
			this.macId = macId[0].replace(":", "");
			MacStore.setMac(macId[0].replace(":", "%3A"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		TextView macTv = (TextView) findViewById(R.id.mac_id);
		macTv.setText(this.macId);
		try {
			String portal_version = AppConstants.versionName;
			String portal_name = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		SharedPreferences portalSharedPreferences = getSharedPreferences("Preferences", MODE_PRIVATE);
		AppConstants.parentalPin = portalSharedPreferences.getString("portalpass", "1990");
		TextView activeCodeTv = (TextView) findViewById(R.id.active_code_tv);
		SharedPreferences loginPreferences = getSharedPreferences("loginprefs", MODE_PRIVATE);
		// The stored value "no" means no activation code, so the view keeps its layout text.
		String activeCode = loginPreferences.getString("loginviapin", "no");
		if (!activeCode.equals("no")) {
			activeCodeTv.setText(activeCode);
		}
		// With ACTION_SCREEN_ON, screenOnReceiver relaunches this screen each time the display
		// turns on, until onDestroy unregisters it.
		IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		registerReceiver(screenOnReceiver, filter);
		// The start-up checks begin 100 ms after creation.
		new Handler().postDelayed(startupRunnable, 100);
		// The holders are created only when null, so they outlive this activity and are shared
		// with later instances.
		if (SingletonHolder.instance == null) {
			SingletonHolder.instance = new SingletonHolder();
		}
		if (SecondaryHolder.instance == null) {
			SecondaryHolder.instance = new SecondaryHolder();
		}
		// The message fetch waits 4 seconds after creation.
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				HomeActivity.this.fetchMsgAsync();
			}
		}, 4000);
		// Bit 4 is SYSTEM_UI_FLAG_FULLSCREEN and bit 2 is SYSTEM_UI_FLAG_HIDE_NAVIGATION. When
		// either bar comes back, tablets hide both again after 2 seconds; on other devices the
		// posted runnable does nothing.
		getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public final void onSystemUiVisibilityChange(int visibility) {
				if ((visibility & 4) == 0 || (visibility & 2) == 0) {
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							if (isTablet) {
								HomeActivity.hideSystemUi(HomeActivity.this);
							}
						}
					}, 2000);
				}
			}
		});
	}
	/**
	 * 6 sets the hide-navigation and fullscreen flags; the flags are applied both before and after
	 * the action bar is hidden.
	 */
	public static void hideSystemUi(Activity activity) {
		activity.getWindow().getDecorView().setSystemUiVisibility(6);
		ActionBar theActionBar = activity.getActionBar();
		if (theActionBar != null) {
			theActionBar.hide();
		}
		activity.getWindow().getDecorView().setSystemUiVisibility(6);
	}
    /**
     * Sends a GET (method 0) to a URL that WeatherTask.decrypt builds from the stored string and
     * key. The reply goes to BackgroundLoadListener, and an exception from decrypt or queueing is
     * only printed.
     */
    private void fetchMsgAsync() {
		try {
			sharedRequestQueue(this)
					.add(new StringRequest(0, WeatherTask.decrypt("JxszghSZ8jBp8rydLbkzb8960Q4q3i8T11FahaWl-cwaIi_KYruVzZpxFZ4HYq0qlDtm_7b2hheuldQKmUs6Dw==", "YOUR_DECRYPTION_KEY".getBytes()), new BackgroundLoadListener(this), new DecryptErrorListener()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Appends lat and lon query parameters and a fixed APPID to weatherUrl; string concatenation
	 * turns a null coordinate into the text "null". The result returns through the WeatherCallback
	 * this class implements.
	 */
	public final void showWeather() {
		try {
			String latitude = AppConstants.latitude;
			String longitude = AppConstants.longitude;
			String url = AppConstants.weatherUrl + "?lat=" + latitude + "&lon=" + longitude
					+ "&APPID=YOUR_OPENWEATHERMAP_API_KEY";
			WeatherTask weatherTask = new WeatherTask();
			Log.d("AppDebug", "set listener called weather task");
			weatherTask.callback = this;
			weatherTask.execute(new String[]{url});
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("AppDebug", "Exception in display weather in else");
		}
	}
	// Retries until a network is up, then runs the start-up requests.
	public Runnable startupRunnable = new Runnable() {
		public void run() {
			// While offline and not destroyed, the check repeats every 800 ms.
			boolean hasInternet = isNetworkConnected(getApplication());
			if (!hasInternet && !destroyed) {
				new Handler().postDelayed(startupRunnable, 800);
			}
			if (hasInternet) {
				Log.d("HomeActivity", LogHelper.builder("can start: ").append(resumed).toString());

				// If the network is up while the activity is paused, nothing is queued and the
				// runnable is not posted again, so these requests are skipped for this instance.
				if (resumed) {
					try {
						// The version name is appended directly; for example versionName "2.1"
						// makes the URL end in "2.1".
						String upgradeCheckURL = AppConstants.versionCheckUrl + AppConstants.versionName;
						StringRequest upgradeVersionRequest =
								new StringRequest(Request.Method.GET,upgradeCheckURL,
										new StorageFileResponseListener(HomeActivity.this), new VersionCheckErrorListener());
						sharedRequestQueue(HomeActivity.this).add(upgradeVersionRequest);
						String longitude = AppConstants.longitude;
						StringRequest ipReq =
								new StringRequest(Request.Method.GET, AppConstants.publicIpUrl,
										new PublicIpResultCallback(HomeActivity.this),
										new PublicIpRequestCallback(HomeActivity.this));
						sharedRequestQueue(HomeActivity.this).add(ipReq);

						JsonObjectRequest req =
								new JsonObjectRequest(AppConstants.contactUrl, new HomeInfoResponseListener
										(HomeActivity.this), new StackTraceErrorListener());
						sharedRequestQueue(HomeActivity.this).add(req);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	};
    /**
     * Redraws the time and date every 20 seconds and stops reposting once destroyed is set; an
     * exception, such as views missing from the layout, ends the loop.
     */
    public Runnable clockRunnable = new Runnable() {
        public void run() {
            try {
                Calendar c = Calendar.getInstance();
                DateFormat df = new SimpleDateFormat("hh:mm a");
                DateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
                timeText.setText(df.format(c.getTime()));
                dateText.setText(dateFormat.format(c.getTime()));
                if (!destroyed) {
                    new Handler().postDelayed(this, 20000);
                }
            } catch (Exception e) {
                Log.d("AppDebug", "Exception in setTime");
            }
        }
    };
	/**
	 * Returns true as soon as any network reports CONNECTED, and false when the service or the
	 * network list is null.
	 */
	public final boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo[] allNetworkInfo = cm.getAllNetworkInfo();
			if (allNetworkInfo != null) {
				NetworkInfo[] arr$ = allNetworkInfo;
				int len$ = arr$.length;

				for (int i$ = 0; i$ < len$; ++i$) {
					NetworkInfo ni = arr$[i$];
					if (ni.getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;

	}
	// True only on TV devices at 213 or 320 dpi.
	public static boolean isTvDevice(UiModeManager uiModeManager, int densityDpi) {
		boolean is480p = false;
		try {
			if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				if (densityDpi == 213) {
					is480p = true;
				}
			}
			if (uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
				if (densityDpi == 320){
					is480p = true;
				}
			}
			// A TV at any other density, for example 240 dpi, gets false, so callers fall back to
			// their tablet or phone branch; an exception also gives false.
			return is480p;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	/**
	 * Loads the drawable with Glide and full disk caching into the top layout. The fallback colour
	 * shows while loading and on failure, and replaces the background if setting up the request
	 * throws.
	 */
	public final void loadBackground(int resID) {
		try {
			((RequestBuilder<Drawable>) ((RequestBuilder<Drawable>) Glide.with(HomeActivity.this).load(resID)).diskCacheStrategy(DiskCacheStrategy.ALL))
					.into(new CustomTarget<Drawable>() {
						@Override
						public final void onLoadFailed(Drawable errorDrawable) {
							topRelativeLayout.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.colorSettingBackground1));
						}

						@Override
						public final void onLoadStarted(Drawable placeholder) {
							topRelativeLayout.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.colorSettingBackground1));
						}

						@Override
						public final void onLoadCleared(Drawable placeholder) {
						}

						@Override
						public final void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
							Drawable drawable = resource;
							topRelativeLayout.setBackground(drawable);
						}
					});
		} catch (Exception e) {
			try {

				this.topRelativeLayout.setBackgroundColor(ContextCompat.getColor(HomeActivity.this, R.color.colorSettingBackground1));
				e.printStackTrace();
			} catch (Exception e2) {
				e2.printStackTrace();
			}
		}
	}
	/**
	 * Set in onDestroy and checked by the repeating runnables so they stop reposting.
	 */
	public boolean destroyed;
	/**
	 * Re-reads the connection type on each Wi-Fi or connectivity broadcast and updates the icon
	 * with the same mapping as onCreate; null checks cover broadcasts that arrive before the icon
	 * is bound.
	 */
	public BroadcastReceiver connectionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {

				String connectionType = NetworkUtils.getConnectionType(HomeActivity.this);
				if (connectionType != null && connectionIcon != null) {
					if (connectionType.equalsIgnoreCase("wifi")) {
						connectionIcon.setImageResource(R.drawable.wifi_net);
					} else if (connectionType.equalsIgnoreCase("eth")) {
						connectionIcon.setImageResource(R.drawable.ethernet_net);
					}else{
						connectionIcon.setImageResource(R.drawable.nonetwork);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			isNetworkConnected(HomeActivity.this);
		}
	};

	@Override
	public final void onPause() {
		super.onPause();
		Log.d("HomeActivity", "onPause: called");
		// Clearing this keeps startupRunnable from queueing requests while the screen is not in
		// front.
		resumed = false;
	}

	@Override
	public final void onResume() {
		super.onResume();
		resumed = true;
	}
	// Ends the app after the second Back: closes every screen of the task, then the process.
	public final class ExitRunnable implements Runnable {
		@Override
		public final void run() {
			finishAffinity();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}
	/**
	 * One shared instance is posted by the second Back press.
	 */
	public ExitRunnable exitRunnable = new ExitRunnable();
	/**
	 * Set by the first Back press and cleared again 3 seconds later by a posted runnable.
	 */
	public Boolean exitPending = Boolean.FALSE;
	/**
	 * The first press shows a toast and arms exitPending. A second press within 3 seconds finishes
	 * this screen and runs exitRunnable 1.5 seconds later.
	 */
	@Override
	public final void onBackPressed() {
		if (exitPending) {
			finish();
			new Handler().postDelayed(this.exitRunnable, 1500);
			return;
		}
		Toast.makeText(this, getResources().getString(R.string.press_back_again_to_exit), Toast.LENGTH_SHORT).show();
		exitPending = Boolean.TRUE;
		new Handler().postDelayed(new Runnable() {
			@Override
			public final void run() {
				exitPending = Boolean.FALSE;
			}
		}, 3000);
   }
   /**
    * POSTs the current requestParams to the API and parses the reply as a JSON array of
    * categories. On success it swaps in the stream fields and calls fetchVodStreams. A parse
    * failure hides the indicator and shows a no-data toast; a network error hides it and logs.
    */
   public final void fetchVodCategories() {
		RequestQueue requestQueue = sharedRequestQueue(this);
		Request stringRequest = new StringRequest(Request.Method.POST,
				AppConstants.baseUrl + AppConstants.apiPath,
				new Response.Listener() {
					@Override
					public final void onResponse(Object result) {
						String response = (String) result;
						try {

							// Categories whose prefixed name is stored in the "movieptable" table
							// are skipped. Example: with the prefix P, "Action" is left out when P
							// + "Action" is in the table.
							Vector existingCategoryIds = new CategoryDatabase(HomeActivity.this).getCategories("movieptable");
							JSONArray responseArr = new JSONArray(response);
							for (int i = 0; i < responseArr.length(); i++) {
								MovieItem movieItem = MovieItem.fromJson(responseArr.getJSONObject(i));
								if (!existingCategoryIds.contains(AppConstants.categoryPrefix + movieItem.name)) {
									ChannelRepository.vodCategoryList.add(movieItem);
								}
							}
							// The fields are replaced before the next request is queued, so the
							// streams request is built after the action has changed.
							requestParams = new HashMap<>();
							requestParams.clear();
							requestParams.put("username", AppConstants.username);
							requestParams.put("password", AppConstants.password);
							requestParams.put("action", "get_vod_streams");
							fetchVodStreams(HomeActivity.this);

						} catch (Exception e) {
							e.printStackTrace();
							hideConnecting();
							Toast.makeText(HomeActivity.this, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public final void onErrorResponse(VolleyError error) {
				hideConnecting();
				LogUtil.logError(error, new StringBuilder().append("Volley error : "), "mylog");
			}
		}){
			@Override
			public final Map<String, String> getHeaders() throws AuthFailureError {
				// The body is sent as a URL-encoded form.
				return LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
			}

			@Override
			public final Map<String, String> getParams() throws AuthFailureError {
				if (HomeActivity.this.requestParams == null) {
					return null;
				}
				HashMap<String, String> params = new HashMap<>();
				for (String key : HomeActivity.this.requestParams.keySet()) {
					params.put(key, HomeActivity.this.requestParams.get(key));
				}
				return params;
			}
		};
		// A 10-second timeout with one retry, and the response is not cached, so every call
		// reaches the server.
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		stringRequest.setShouldCache(false);
		requestQueue.add(stringRequest);
	}
	/**
	 * Same flow as fetchVodCategories for series: it filters against "seriesptable", fills
	 * seriesCategories, then switches the action to get_series and calls fetchSeriesStreams.
	 */
	public final void fetchSeriesCategories() {
		RequestQueue requestQueue = sharedRequestQueue(this);
		Request stringRequest =
				new StringRequest(Request.Method.POST,
						AppConstants.baseUrl + AppConstants.apiPath,
						new Response.Listener() {
							@Override
							public final void onResponse(Object result) {
								String response = (String) result;
								try {
									Vector existingCategoryIds = new CategoryDatabase(HomeActivity.this).getCategories("seriesptable");
									JSONArray responseArr = new JSONArray(response);
									for (int i = 0; i < responseArr.length(); i++) {
										SeriesCategory categoryItem = SeriesCategory.fromJson(responseArr.getJSONObject(i));
										if (!existingCategoryIds.contains(AppConstants.categoryPrefix + categoryItem.name)) {
											ChannelRepository.seriesCategories.add(categoryItem);
										}
									}
									requestParams = new HashMap<>();
									requestParams.clear();
									requestParams.put("username", AppConstants.username);
									requestParams.put("password", AppConstants.password);
									requestParams.put("action", "get_series");
									fetchSeriesStreams(HomeActivity.this);
								} catch (Exception e) {
									e.printStackTrace();
									hideConnecting();
									Toast.makeText(HomeActivity.this, getResources().getString(R.string.no_data_available), Toast.LENGTH_SHORT).show();
								}
							}
						}, new Response.ErrorListener() {
							@Override
							public final void onErrorResponse(VolleyError error) {
								hideConnecting();
								LogUtil.logError(error, new StringBuilder().append("Volley error : "), "mylog");
							}
						}) {
					@Override
					public final Map<String, String> getHeaders() throws AuthFailureError {
						Map<String, String> params = LogHelper.mapOf("Content-Type", "application/x-www-form-urlencoded");
						return params;
					}

					@Override
					public final Map<String, String> getParams() throws AuthFailureError {
						if (HomeActivity.this.requestParams == null) {
							return null;
						}
						HashMap<String, String> params = new HashMap<>();
						for (String key : HomeActivity.this.requestParams.keySet()) {
							params.put(key, HomeActivity.this.requestParams.get(key));
						}
						return params;
					}
				};
		stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		stringRequest.setShouldCache(false);
		requestQueue.add(stringRequest);
	}

	@Override
    public final void onDestroy() {
        // The flags are set before the receivers are unregistered, so the posted runnables stop
        // reposting. An exception from unregistering is caught so that super.onDestroy still runs.
        try {
            this.resumed = false;
            this.destroyed = true;
            Log.d("HomeActivity", "onDestroy: called.");
            if (connectionReceiver != null) {
                unregisterReceiver(this.connectionReceiver);
            }
            if (screenOnReceiver != null) {
                unregisterReceiver(screenOnReceiver);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

	/**
	 * Queues the stream request for movies with the same 10-second, one-retry, no-cache policy;
	 * the reply goes to HomeMoviesResponseListener and failures to HomeMoviesErrorListener.
	 */
	public static void fetchVodStreams(HomeActivity homeActivity) {
		RequestQueue requestQueue = sharedRequestQueue(homeActivity);
		Request vodStreamsRequest = new HomeRequest(homeActivity, AppConstants.baseUrl + AppConstants.apiPath, new HomeMoviesResponseListener(homeActivity), new HomeMoviesErrorListener(homeActivity));

		vodStreamsRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		vodStreamsRequest.setShouldCache(false);
		requestQueue.add(vodStreamsRequest);
	}
	/**
	 * Same as fetchVodStreams for series, with HomeSeriesResponseListener and VolleyErrorListener.
	 */
	public static void fetchSeriesStreams(HomeActivity homeActivity) {
		RequestQueue requestQueue = sharedRequestQueue(homeActivity);
		Request seriesRequest = new HomeRequest(homeActivity, AppConstants.baseUrl + AppConstants.apiPath, new HomeSeriesResponseListener(homeActivity),  new VolleyErrorListener(homeActivity));

		seriesRequest.setRetryPolicy(new DefaultRetryPolicy(10000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		seriesRequest.setShouldCache(false);
		requestQueue.add(seriesRequest);
	}

	// Restarts the home screen when the screen turns on.
	public BroadcastReceiver screenOnReceiver = (new BroadcastReceiver() {
         @Override
         public final void onReceive(Context context, Intent intent) {
           // NEW_TASK with CLEAR_TASK clears the task and starts a fresh home screen, so this
           // instance is finished and its onDestroy unregisters both receivers.
           if (intent.getAction().equals("android.intent.action.SCREEN_ON")) {
             Log.d("HomeActivity", "onReceive: screen off ho gai...");
            try {
              Intent i = new Intent(HomeActivity.this, HomeActivity.class);
              i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
              HomeActivity.this.startActivityForResult(i, 0);
           } catch (Exception e) {
              e.printStackTrace();
           }

         }
      }
   });
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		if (requestCode == 79) {
			Log.d("HomeActivity", "onActivityResult: called ");
			// Below API 26 no install permission is needed, so the install is retried at once;
			// from 26 it is retried only when the user granted the permission.
			if (Build.VERSION.SDK_INT < 26 || getPackageManager().canRequestPackageInstalls()) {
				installDownloadedApk();
			}
		} else if (requestCode == 7777) {
			try {
				// Re-reads the background choice, since settings can change it, and reloads it the
				// same way onCreate does.
				SharedPreferences backgroundPreferences = getSharedPreferences("backgroundPref", Context.MODE_PRIVATE);
				String backgroundIs = backgroundPreferences.getString("newbackgroundis", "back117");
				int resID_background = getResources().getIdentifier(backgroundIs, "drawable", getPackageName());
				loadBackground(resID_background);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		try {
			if (requestCode != 111 && PendingUrlHolder.pendingUrl != null) {
				String longitude = AppConstants.longitude;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
